/*
 * The modes RoleCreateActivity can open in; the group header passes EDIT_DEFAULT.
 */
package com.obdario.sj.role.activity;

public enum RoleCreateType {

    /**
     * 创建
     */
    CREATE,

    /**
     * 编辑
     */
    EDIT,

    /**
     * 默认权限设置
     */
    EDIT_DEFAULT,
}
