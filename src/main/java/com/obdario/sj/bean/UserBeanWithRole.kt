/*
 * Room query result that pairs one user row with every ServerRoleItem row sharing its server_id.
 */
package com.obdario.sj.bean

import androidx.room.Embedded
import androidx.room.Relation
import com.obdario.sj.bean.role.ServerRoleItem

data class UserBeanWithRole (
    @Embedded val userBean: UserBean,
    @Relation(
        entity = ServerRoleItem::class,
        parentColumn = "server_id",
        entityColumn = "server_id"
    )
    var roleItems: List<ServerRoleItem>
)
