/*
 * Hands HxParamModel messages, on the given Looper's thread, to the BaseRequest registered for the
 * model's typeCode. Only what == 1 is handled, and models whose code has no registration are
 * dropped.
 */
package app.renratia.processor

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import com.zenvivo.hxcbas.model.HxParamModel
import app.net.request.BaseRequest

/**
 * @description 消息管理器，按数据类型分发消息
 */
class MessageHandler(lopper: Looper) : Handler(lopper) {

    private val typeControllerMap = SparseArray<BaseRequest>()

    companion object

    /**
     * 注册消息处理实例，已注册的类型不会被覆盖
     * @param typeCode 数据类型编码
     * @param controllerI 处理实例
     */
    fun registerController(typeCode: Int, controllerI: BaseRequest) {
        if (typeControllerMap.indexOfKey(typeCode) < 0) {
            typeControllerMap.put(typeCode, controllerI)
        }
    }

    override fun handleMessage(msg: Message) {
        // what == 1 携带一个待分发的参数模型
        if (msg.what == 1) {
            // msg.obj must be an HxParamModel; anything else throws ClassCastException on the
            // handler thread.
            val baseModel = msg.obj as HxParamModel
            val typeCode = baseModel.typeCode
            val controller = typeControllerMap[typeCode]
            controller?.send(baseModel)
        }
    }

}
