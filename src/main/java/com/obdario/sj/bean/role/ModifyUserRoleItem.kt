/*
 * Pairs one uid with a list of role strings for ModifyUserRoleBody.
 */
package com.obdario.sj.bean.role

data class ModifyUserRoleItem(val uid:String,val role:List<String>)
