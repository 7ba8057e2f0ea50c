/*
 * Plain record of one product: its type, code, name and detail text.
 */
package cn.com.chinatelecom.account.lib.base.model;

public class ProductInfo {

    public String type;

    public String code;

    public String name;

    public String detail;
}
