/*
 * Splits and parses the span lists of a NoteEditTextModel. findSpanIndex walks the spans in order
 * and writes each span's running selectionStart as it goes. splitModel relies on that value to
 * turn a text index into an offset inside one span. splitSpan then cuts that span, and the spans
 * after the cut move into a new model. parseSpans rebuilds spans from stored HTML markup.
 */
package com.elrebex.diary.util

import android.text.TextUtils
import com.elrebex.diary.model.NoteEditTextModel
import com.elrebex.diary.ui.note.NoteTextSpan
import java.util.regex.Pattern

class NoteTextUtils {
    companion object {

        /**
         * 分割字符串
         */
        fun splitContent(start: Int, end: Int, content: String): Array<String>? {
            // Returns null instead of throwing when end is past the content. For example, start 2
            // and end 4 on "abcdef" give "ab", "cd" and "ef".
            if (TextUtils.isEmpty(content) || start > end || end > content.length) {
                return null
            }
            return arrayOf(content.substring(0, start), content.substring(start, end), content.substring(end))
        }

        fun findSpanIndex(index:Int, model: NoteEditTextModel): Int {
            var length = 0
            var findIndex = -1
            // selectionStart is only written for spans up to the one found. For example, with span
            // texts "ab" and "cde" and index 3, the first span reaches length 2, which is below 3,
            // and the second reaches 5, so it returns 1 with selectionStart 2. An index on a
            // boundary picks the earlier span, and an index past the total length gives -1.
            for (i in 0 until model.textSpanList.size) {
                val span = model.textSpanList[i]
                span.selectionStart = length
                length += span.text.length
                if (length >= index) {
                    findIndex = i
                    break
                }
            }
            return findIndex
        }

        fun splitSpan(index: Int, span: NoteTextSpan): NoteTextSpan? {
            if (TextUtils.isEmpty(span.text) || span.text.length < index) {
                return null
            }

            if(index < 0) {
                return null
            }
            val text = span.text
            val firstText = text.substring(0, index)
            val secondText = text.substring(index, text.length)

            // Cutting at the end of the text leaves an empty tail, so no span is created and span
            // keeps its whole text.
            if(TextUtils.isEmpty(secondText)) {
                return null
            }

            // 设置第一个span
            span.text = firstText

            // 设置第二个span
            val secondSpan = NoteTextSpan()
            // The tail span takes the original span's attributes before its own text is set.
            span.copyAttrTo(secondSpan)
            secondSpan.text = secondText
            return secondSpan
        }

        /**
         * 将EditText从index处分割，返回新分割出来的Model
         *
         * @param index        需要分割的位置
         * @param model        需要分割的Model
         * @return             新分割的Model
         */
        fun splitModel(index: Int, model: NoteEditTextModel): NoteEditTextModel? {
            // 找到分割的位置
            var findIndex = findSpanIndex(index, model)

            // 提取Model中的span列表
            val textSpanList = model.textSpanList

            if (findIndex < 0 || findIndex >= textSpanList.size) {
                return null
            }

            // 当前span
            val curSpan = textSpanList[findIndex]

            // 分割span
            val newSpan = splitSpan(index - curSpan.selectionStart, curSpan)

            // From here on, findIndex points at the first span that belongs after the cut, whether
            // or not a tail span gets inserted.
            findIndex += 1
            // 插入新span
            if (newSpan != null && !TextUtils.isEmpty(newSpan.text)) {
                textSpanList.add(findIndex, newSpan)
            }

            // 创建新的Model
            val newModel = NoteEditTextModel()
            // 设置对齐方式
            newModel.alignment = model.alignment

            // 将剩余的span移动到新的List中
            val endIndex = textSpanList.size - 1
            // Walking backwards keeps removeAt from shifting the indices still to visit, and
            // add(0, span) keeps the moved spans in their original order.
            for (i in endIndex downTo findIndex) {
                val span = textSpanList[i]
                newModel.textSpanList.add(0, span)
                textSpanList.removeAt(i)
            }
            return if (newModel.isEmpty()) {
                null
            } else {
                newModel
            }
        }


        fun parseSpans(text: String) : ArrayList<NoteTextSpan> {
            val textSpanList = ArrayList<NoteTextSpan>()

            val spanStringList = ArrayList<String>()
            // 生成所有Span
            val root = "<span>.*?</span>|<strong>.*?</strong>"
            val m = Pattern.compile(root).matcher(text)
            while (m.find()) {
                spanStringList.add(m.group())
            }

            for (groupStr in spanStringList) {
                val textSpan = NoteTextSpan()
                // A strong element makes the whole span bold.
                if (Pattern.matches("<strong>.*?</strong>", groupStr)) {
                    textSpan.isBold = true
                }
                val m1 = Pattern.compile("<font color='(.*?)'>(.*?)</font>").matcher(groupStr)
                // If a group holds several font tags, each one overwrites color and text, so only
                // the last is kept.
                while (m1.find()) {

                    val color = m1.group(1)
                    textSpan.color = color

                    val textContent = m1.group(2)
                    // Undoes the TextUtils.htmlEncode of NoteTextSpan.getHtmlText; "&amp;" goes
                    // last, so a literal "&lt;" the user typed comes back as typed.
                    textSpan.text = textContent.replace("<br>", "\n").replace("&nbsp;", " ")
                            .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                            .replace("&#39;", "'").replace("&amp;", "&")
                }

                // Groups that have no font tag, or whose text stays empty, add no span.
                if (!TextUtils.isEmpty(textSpan.text)) {
                    textSpanList.add(textSpan)
                }
            }
            return textSpanList
        }
    }
}
