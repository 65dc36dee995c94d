/*
 * Keeps one shared coupon rate value for the whole process, loaded from the price-rate endpoint
 * and cached behind a loaded flag. fetchTypefaceCoupon serves the cached value while the flag is
 * set, and otherwise builds a request that stores the result when subscribed.
 * refreshTypefaceCoupon clears the flag and reloads in the background, and a response without data
 * is stored as 0f.
 */
package com.elrebex.diary.manager

import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.diary.api.DiaryApiClient
import com.elrebex.m_model.apiModel.BaseResponse
import rx.Observable
import rx.functions.Func1

class TypefaceCouponManager {

    /**
     * Guards the cache: true only after a response has been stored, or when a caller sets it
     * through setLoaded.
     */
    private var loaded = false
    var typefaceCoupon = 0f

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    // Returns the cached coupon once loaded, otherwise requests it from the server
    fun fetchTypefaceCoupon(): Observable<Float> {
        return if (loaded) {
            Observable.just(typefaceCoupon)
        } else DiaryApiClient.getInstance().fetchPriceRate(couponType)
                .flatMap(object : Func1<BaseResponse<Float>?, Observable<Float>> {
                    override fun call(floatBaseResponse: BaseResponse<Float>?): Observable<Float> {
                        // A response with null data caches 0f, and later fetches return that 0f
                        // without a request until the flag is cleared.
                        loaded = true
                        typefaceCoupon = floatBaseResponse?.data ?: 0f
                        return Observable.just(typefaceCoupon)
                    }
                })
    }

    fun refreshTypefaceCoupon() {
        // Cleared before the request, so fetches made while it is in flight go to the server. If
        // the request fails, onNext never runs and the flag stays false.
        loaded = false
        DiaryApiClient.getInstance().fetchPriceRate(couponType).subscribe(object : ApiSubscriber<BaseResponse<Float>>() {
            override fun onNext(floatBaseResponse: BaseResponse<Float>?) {
                typefaceCoupon = floatBaseResponse?.data ?: 0f
                loaded = true
            }
        })
    }

    companion object {
        private const val TYPE_TYPEFACE = 1
        private var couponType = 2
        private val instance = TypefaceCouponManager()

        @JvmStatic
        fun getInstance(): TypefaceCouponManager = instance
    }
}
