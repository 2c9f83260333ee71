/*
 * Defines the reward server's JSON replies and four POST calls, each sending a string map as the
 * JSON body. It exposes them through apiLib, a Retrofit client that uses Gson.
 */
package com.jallenia.tools.net

import com.jallenia.tools.AppConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Gson fills code and data from the reply's JSON fields of the same names.
 */
class ApiResponse<T>(val code: Int, val data: T)

class PrizeInfo(val defaultCount: Int, val videoTotalCount: Int, val videoCount: Int)

class FlipCoin(
    val money: Double,
    val point: Int,
    val receivePoint: Int,
    val doublePointSecret: String,
    val accessDoublePoint: Int
)

class DoubleCoin(val money: Double, val point: Int, val receivePoint: Int)

/** The flip-card reward API of the app's server. */
interface RewardApi {
    @POST("prize/info")
    suspend fun getPrizeInfo(@Body params: HashMap<String, String>): ApiResponse<PrizeInfo>

    @POST("prize/flip")
    suspend fun getFlipCoin(@Body params: HashMap<String, String>): ApiResponse<FlipCoin>

    @POST("task/add")
    suspend fun addDailyTaskCount(@Body params: HashMap<String, String>): ApiResponse<Any?>

    @POST("prize/double")
    suspend fun getDoubleCoin(@Body params: HashMap<String, String>): ApiResponse<DoubleCoin>
}

/**
 * The client is built on apiLib's first use and reads AppConfig.getServerUrl, so AppConfig.context
 * must be set by then; Retrofit also rejects a base URL that does not end in a slash.
 */
object apiLib : RewardApi by Retrofit.Builder()
    .baseUrl(AppConfig.getServerUrl())
    .addConverterFactory(GsonConverterFactory.create())
    .build()
    .create(RewardApi::class.java)
