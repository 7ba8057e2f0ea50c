/*
 * Extends BaseResModel with extra public fields and adds no logic of its own.
 */
package cn.com.chinatelecom.account.lib.base.entities;

public class SafeCodeRelatedResModel extends BaseResModel {

    public String code;
    public int dSetted;
    public int gSetted;
    public String data;
    public String userName;
}
