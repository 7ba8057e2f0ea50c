/*
 * Holds one block (hang) record: its cost and threshold, stacks, page, time and a CPU and memory
 * snapshot. The SerializedName keys set the JSON field names Gson uses, and the other properties
 * serialize under their own names.
 */
package com.evtanix.android.monitor.block.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Cost and threshold default to -1 and the exception time to null until a record is filled in.
 */
@Keep
data class BlockInfo(@SerializedName("hang_cost_time")
                     var blockCost: Long = -1,
                     @SerializedName("exception_stack")
                     var blockStack: String? = null,
                     @SerializedName("top_stack")
                     var topStack: String? = null,
                     @SerializedName("block_threshold")
                     var blockThreshold: Long = -1,
                     var page: String? = null,
                     @SerializedName("cbsa_info")
                     var cbasInfo: String? = null,
                     @SerializedName("exception_time")
                     var exceptionTime: Long?=null,
                     var cpuRate: Int? = 0,
                     var totalMemory: Long? = 0,
                     var freeMemory: Long? = 0
)
