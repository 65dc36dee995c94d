/*
 * Describes a whole note: a random identifier, a title and an ordered list of content items, on
 * top of the template's font, paper, frame and background settings. The nested deserializer lets
 * Gson rebuild the mixed content list by reading each element's "type" field and choosing the
 * concrete class for it.
 */
package com.elrebex.diary.model

import android.text.TextUtils
import com.elrebex.diary.util.NoteTextUtils
import com.elrebex.m_model.model.IModel
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.UUID

/**
 * 日记（笔记）模型
 */
class NoteContentModel : NoteTemplateModel() {
    /**
     * Each new instance gets a fresh random UUID string as its identifier.
     */
    var uuid = UUID.randomUUID().toString()
    var title = ""
    val content = ArrayList<IModel>()

    companion object{
        /**
         * 自定义反序列化器
         */
        class NoteContentDeserializer: JsonDeserializer<IModel>{
            override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): IModel? {
                //获取type字段
                val jsonObject = element?.asJsonObject
                // An object without a "type" field gets null instead of a model.
                if(null != jsonObject && jsonObject.isJsonObject && jsonObject.has("type")){
                    val jsonPrimitive =  jsonObject.getAsJsonPrimitive("type")
                    val typeName = jsonPrimitive.asString
                    if(TextUtils.equals(typeName, "text")){
                        //文本
                        val textModel = Gson().fromJson<NoteEditTextModel>(element, NoteEditTextModel::class.java)
                        // The span list is filled by parsing the stored text, so the loaded block
                        // gets styled spans alongside its raw text.
                        textModel.textSpanList.addAll(NoteTextUtils.parseSpans(textModel.text))
                        return textModel
                    }

                    if(TextUtils.equals(typeName, "photo")){
                        //图片
                        return Gson().fromJson<NoteImageModel>(element, NoteImageModel::class.java)
                    }
                }
                // Any type name other than "text" or "photo" also ends here and gives null rather
                // than an exception.
                return null
            }
        }
    }
}
