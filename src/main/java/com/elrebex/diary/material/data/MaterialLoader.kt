/*
 * Loads paged lists of diaries, topics, diary books and templates, plus raw wallpaper and template
 * material lists, from DiaryApiClient and reports every outcome to a single LoaderListener. Each
 * load method subscribes to an API observable and hands the subscription to addSubscription from
 * RxPresenter. On success it passes the data, the caller's page and pageSize, and the server's
 * totalNum to onLoaded. A null response or an error goes to onFailed with the same page and
 * pageSize, so the listener can tell which request failed. loadMaterialsByType instead fetches a
 * raw body, parses it by type name and reports -1 for every paging value.
 */
package com.elrebex.diary.material.data

import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.diary.api.DiaryApiClient
import com.elrebex.diary.presenter.RxPresenter
import com.elrebex.m_model.apiModel.BaseResponse
import com.elrebex.m_model.apiModel.CommonMaterialResponse
import com.elrebex.m_model.materialModel.TemplateMaterialModel
import com.elrebex.m_model.materialModel.WallpaperMaterialModel
import com.elrebex.m_model.model.DiaryBookDiaryModel
import com.elrebex.m_model.model.DiaryModel
import com.elrebex.m_model.model.DiaryModelV2
import com.elrebex.m_model.model.IModel
import com.elrebex.m_model.model.TopicModel
import com.elrebex.m_model.model.diarybook.DiaryBookModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody

/**
 * Every load method reports to this one listener, so a listener shared by several concurrent loads
 * must rely on page and pageSize to tell the results apart.
 */
class MaterialLoader(private val loaderListener: LoaderListener) : RxPresenter() {


    /**
     * The type string chooses both the raw resource to fetch and the parser. Only "wallpaper" and
     * "template" lead to onLoaded, and any other name parses nothing and fires no callback at all.
     */
    fun loadMaterialsByType(type: String) {
        addSubscription(DiaryApiClient.getInstance().fetchRawByName(type)
                .subscribe(object : ApiSubscriber<ResponseBody>() {
                    override fun onNext(body: ResponseBody?) {
                        if (body == null) {
                            // Sending a null body through this subscriber's own onError gives the
                            // listener the same onFailed(-1, -1) that a transport error produces.
                            onError(NullPointerException())
                            return
                        }
                        // The OkHttp body can be read only once, so the text is pulled out here
                        // and passed on as a plain string.
                        val s1 = body.string()
                        parseMaterials(type, s1)
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        // Runs after the base class has handled the error. The -1 values match the
                        // unpaged values used by onLoaded for raw materials.
                        loaderListener.onFailed(-1, -1)
                    }
                }))
    }

    @Suppress("UNCHECKED_CAST")
    private fun parseMaterials(type: String, jsonString: String) {
        // Each branch uses an anonymous TypeToken subclass so Gson sees the full generic type and
        // builds typed model lists instead of generic maps.
        when (type) {
            "wallpaper" -> {
                val data = Gson().fromJson<BaseResponse<List<WallpaperMaterialModel>>>(jsonString, object : TypeToken<BaseResponse<List<WallpaperMaterialModel>>>() {}.type)
                // This response carries no paging, so page, pageSize and totalNum are all reported
                // as -1.
                loaderListener.onLoaded(data.data, -1, -1, -1)
            }
            "template" -> {
                val data = Gson().fromJson<BaseResponse<List<TemplateMaterialModel>>>(jsonString, object : TypeToken<BaseResponse<List<TemplateMaterialModel>>>() {}.type)
                loaderListener.onLoaded(data.data, -1, -1, -1)
            }
        }
    }

    /**
     * Filters diaries by id and sortType. Unlike most loaders, a null response goes through
     * onError rather than straight to onFailed, and both paths give the same listener call.
     */
    fun loadDiariesBySort(id: Long, sortType: String, page: Int, pageSize: Int) {
        addSubscription(DiaryApiClient.getInstance().fetchDiariesByTag(id, sortType, page, pageSize).subscribe(object : ApiSubscriber<BaseResponse<List<DiaryModel>>>() {
            override fun onNext(response: BaseResponse<List<DiaryModel>>?) {
                if (response == null) {
                    onError(NullPointerException())
                    return
                }
                // page and pageSize are echoed unchanged from the arguments, so the listener can
                // match this result to its own request.
                loaderListener.onLoaded(response.data, page, pageSize, response.totalNum)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                loaderListener.onFailed(page, pageSize)
            }
        }))
    }

    fun loadTopics(page: Int, pageSize: Int) {
        addSubscription(DiaryApiClient.getInstance().fetchTopics(page, pageSize).subscribe(object : ApiSubscriber<CommonMaterialResponse<TopicModel>>() {
            // Topics arrive in a CommonMaterialResponse instead of a BaseResponse, but the data
            // and totalNum fields are used in the same way.
            override fun onNext(commonMaterialResponse: CommonMaterialResponse<TopicModel>?) {
                if (commonMaterialResponse == null) {
                    loaderListener.onFailed(page, pageSize)
                    return
                }
                loaderListener.onLoaded(commonMaterialResponse.data, page, pageSize, commonMaterialResponse.totalNum)

            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                loaderListener.onFailed(page, pageSize)
            }
        }))
    }

    fun loadDiaries(page: Int, pageSize: Int) {
        addSubscription(DiaryApiClient.getInstance().fetchDiaries(page, pageSize, 0).subscribe(object : ApiSubscriber<BaseResponse<List<DiaryModel>>>() {
            override fun onNext(response: BaseResponse<List<DiaryModel>>?) {
                if (response == null) {
                    loaderListener.onFailed(page, pageSize)
                    return
                }
                loaderListener.onLoaded(response.data, page, pageSize, response.totalNum)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                loaderListener.onFailed(page, pageSize)
            }
        }))
    }

    /**
     * Same flow as loadDiaries, but it uses the V2 endpoint and DiaryModelV2 items.
     */
    fun loadDiariesV2(page: Int, pageSize: Int) {
        addSubscription(DiaryApiClient.getInstance().fetchDiaryModelsV2Page(page, pageSize).subscribe(object : ApiSubscriber<BaseResponse<List<DiaryModelV2>>>() {
            override fun onNext(response: BaseResponse<List<DiaryModelV2>>?) {
                if (response == null) {
                    loaderListener.onFailed(page, pageSize)
                    return
                }
                loaderListener.onLoaded(response.data, page, pageSize, response.totalNum)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                loaderListener.onFailed(page, pageSize)
            }
        }))
    }

    /**
     * The V2 counterpart of loadDiariesBySort, but a null response here calls onFailed directly.
     */
    fun loadDiariesV2BySort(id: Long, sortType: String, page: Int, pageSize: Int) {
        addSubscription(DiaryApiClient.getInstance().fetchDiaryModelsV2(id, sortType, page, pageSize).subscribe(object : ApiSubscriber<BaseResponse<List<DiaryModelV2>>>() {
            override fun onNext(response: BaseResponse<List<DiaryModelV2>>?) {
                if (response == null) {
                    loaderListener.onFailed(page, pageSize)
                    return
                }
                loaderListener.onLoaded(response.data, page, pageSize, response.totalNum)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                loaderListener.onFailed(page, pageSize)
            }
        }))
    }

    fun loadDiaryBooks(page: Int, pageSize: Int) {
        addSubscription(DiaryApiClient.getInstance().fetchDiaryBooksPage(page, pageSize).subscribe(object : ApiSubscriber<BaseResponse<List<DiaryBookModel>>>() {

            override fun onNext(response: BaseResponse<List<DiaryBookModel>>?) {
                if (response == null) {
                    loaderListener.onFailed(page, pageSize)
                    return
                }
                loaderListener.onLoaded(response.data, page, pageSize, response.totalNum)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                loaderListener.onFailed(page, pageSize)
            }
        }))
    }

    /**
     * id is passed through to fetchTemplates together with the paging values, and the result is
     * reported like the other paged loads.
     */
    fun loadTemplates(id: Long, page: Int, pageSize: Int) {
        addSubscription(DiaryApiClient.getInstance().fetchTemplates(id, page, pageSize).subscribe(object : ApiSubscriber<BaseResponse<List<TemplateMaterialModel>>>() {
            override fun onNext(response: BaseResponse<List<TemplateMaterialModel>>?) {
                if (response == null) {
                    loaderListener.onFailed(page, pageSize)
                    return
                }
                loaderListener.onLoaded(response.data, page, pageSize, response.totalNum)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                loaderListener.onFailed(page, pageSize)
            }
        }))
    }

    /**
     * Does what the inline handlers above do, routed through the shared notifyResponse and
     * notifyFailed helpers.
     */
    fun loadDiaryBookDiaries(page: Int, pageSize: Int) {
        addSubscription(DiaryApiClient.getInstance().fetchDiaryBookDiariesPage(page, pageSize).subscribe(object : ApiSubscriber<BaseResponse<List<DiaryBookDiaryModel>>>() {
            override fun onNext(response: BaseResponse<List<DiaryBookDiaryModel>>?) {
                notifyResponse(response, page, pageSize)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                notifyFailed(page, pageSize)
            }
        }))
    }

    private fun notifyFailed(page: Int, pageSize: Int) {
        loaderListener.onFailed(page, pageSize)
    }

    /**
     * Generic over T : IModel so any paged list response fits. Only a null response counts as
     * failure. A response whose data is null still reaches onLoaded with a null list.
     */
    private fun <T : IModel> notifyResponse(response: BaseResponse<List<T>>?, page: Int, pageSize: Int) {
        if (null == response) {
            notifyFailed(page, pageSize)
        } else {
            loaderListener.onLoaded(response.data, page, pageSize, response.totalNum)
        }
    }


    /**
     * onLoaded is generic, so one listener receives lists of any model type. list may be null, and
     * the paging values are -1 for raw material loads.
     */
    interface LoaderListener {
        fun <T : IModel> onLoaded(list: List<T>?, page: Int, pageSize: Int, totalNum: Int)
        fun onFailed(page: Int, pageSize: Int)
    }
}
