package com.obdario.sj.bean

/**
 * 验证码数据
 */

data class SendCodeData(
        val captcha: String,
        // 如果出现错误，返回的描述信息
        val desc: String,
        // 如果出现错误，返回的错误码
        val error_code: Int,
        val mobile: String,
        val mobile_ticket: String,
        // 该 API 可重试的时间
        val retry_time: Int
)
