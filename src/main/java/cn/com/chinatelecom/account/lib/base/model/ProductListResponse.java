/*
 * Product list reply with a total; products starts as an empty list, so it is not null unless
 * reassigned.
 */
package cn.com.chinatelecom.account.lib.base.model;

import cn.com.chinatelecom.account.lib.base.entities.BaseResModel;

import java.util.ArrayList;

public class ProductListResponse extends BaseResModel {

    public long total;

    public ArrayList<ProductInfo> products = new ArrayList<>();

}
