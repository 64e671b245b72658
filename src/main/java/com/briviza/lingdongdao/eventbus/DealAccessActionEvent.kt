package com.briviza.lingdongdao.eventbus

//处理无障碍返回信息的发布类
data class DealAccessActionEvent (
    //无障碍返回的类型
    var action: Int?
)
