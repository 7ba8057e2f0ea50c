/*
 * Implements EventDao by forwarding to the database's cbasDataDao. Queries run on the caller's
 * thread and return results. Deletes and inserts are launched on an IO coroutine scope and return
 * at once, so a query made right after may not yet see them. Failed writes are only logged.
 */
package data.database

import com.zenvivo.hxcbas.dao.EventDao
import com.zenvivo.hxcbas.database.HxCbasRoomDatabase
import com.zenvivo.hxcbas.database.entity.CbasDataEntity
import com.zenvivo.hxcbas.util.Logger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DatabaseManager(private val database: HxCbasRoomDatabase) : EventDao {
    private val coroutineExceptionHandler = LoggingExceptionHandler()
    /**
     * SupervisorJob keeps one failed write from cancelling the scope, so later launches still run,
     * and the handler receives their exceptions.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + coroutineExceptionHandler + Dispatchers.IO)

    class LoggingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Only the message is logged, with no stack trace; a null message prints as null.
            Logger.error("Coroutine exception caught : ${exception.localizedMessage}")
        }
    }

    override fun queryData(typeId: Long, typeNum: Int, amount: Int): List<CbasDataEntity> {
        return database.cbasDataDao().queryData(typeId, typeNum, amount)
    }

    override fun deleteDataByTimeRange(startTime: Long, endTime: Long, typeNum: Int) {
        // Separate launches on Dispatchers.IO may run in parallel, so a delete and an insert
        // issued back to back have no guaranteed order.
        coroutineScope.launch {
            database.cbasDataDao().deleteDataByTimeRange(startTime, endTime, typeNum)
        }
    }

    override fun insertData(entity: CbasDataEntity) {
        coroutineScope.launch {
            database.cbasDataDao().insertData(entity)
        }
    }
}
