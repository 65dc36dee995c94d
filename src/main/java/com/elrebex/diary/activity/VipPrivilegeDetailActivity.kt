/*
 * Shows a fixed table comparing VIP and normal-user privileges in a RecyclerView, and fills up to
 * three price views with VIP price options fetched from the API. initView binds the list to the
 * adapter. initData fills the shared models list, notifies the adapter and then requests prices.
 * When prices arrive, each price view's tag is set to its VipPriceModel, and the listeners set in
 * initListeners read that tag. A tap by a logged-in user opens the payment screen for a result,
 * and a RESULT_OK closes this screen. Logging in or out fetches the prices again.
 */
package com.elrebex.diary.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elrebex.diary.R
import com.elrebex.diary.activity.pay.VipPayMethodActivity
import com.elrebex.diary.adapter.ModelAdapter
import com.elrebex.diary.adapter.holder.BaseViewHolder
import com.elrebex.diary.api.Api
import com.elrebex.diary.api.ApiSubscriber
import com.elrebex.diary.model.VipPriceModel
import com.elrebex.diary.ui.customview.VipPriceTextView
import com.elrebex.diary.user.UserCache
import com.elrebex.diary.util.ActivityLauncher
import com.elrebex.m_common.util.ScreenUtil
import com.elrebex.m_model.apiModel.BaseResponse
import com.elrebex.m_model.model.IModel

class VipPrivilegeDetailActivity: BaseActivity() {

    /**
     * The adapter holds this same list instance, so the table only updates when rows are added
     * here and the adapter is then notified.
     */
    private val models = ArrayList<IModel>()
    private val adapter = ModelAdapter(models)
    /**
     * Cleared and refilled on every price response, then sorted, so indexes match the order of the
     * price views.
     */
    private val priceList = ArrayList<VipPriceModel>()

    override fun initView() {
        super.initView()

        setContentView(R.layout.activity_vip_privilege_detail)

        findViewById<RecyclerView>(R.id.rv_vip_detail).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_vip_detail).adapter = adapter
        // The override does not call super, so each row gets a 1-pixel top offset in place of the
        // divider's own offset.
        findViewById<RecyclerView>(R.id.rv_vip_detail).addItemDecoration(object : DividerItemDecoration(this, DividerItemDecoration.VERTICAL) {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = 1
            }
        })
        findViewById<RecyclerView>(R.id.rv_vip_detail).isNestedScrollingEnabled = false
    }

    override fun initData() {
        super.initData()

        // The first row is flagged isTitle and is drawn as a header by VipPrivilegeViewHolder.
        // Each row is a triple of name, VIP value and normal value, and the order of the adds is
        // the display order.
        var privilegeModel = VipPrivilegeModel("特权名称", "VIP用户", "普通用户")
        privilegeModel.isTitle = true
        models.add(privilegeModel)

        privilegeModel = VipPrivilegeModel("去水印", "是", "否")
        models.add(privilegeModel)

        privilegeModel = VipPrivilegeModel("去广告", "是", "否")
        models.add(privilegeModel)

        privilegeModel = VipPrivilegeModel("60天内删除的手帐找回", "支持", "不支持")
        models.add(privilegeModel)

        privilegeModel = VipPrivilegeModel("单篇手帐页数", "10页", "5页")
        models.add(privilegeModel)

        privilegeModel = VipPrivilegeModel("单篇便签图片", "30张", "12张")
        models.add(privilegeModel)

        privilegeModel = VipPrivilegeModel("云空间限制", "无限制", "每天8篇")
        models.add(privilegeModel)

        privilegeModel = VipPrivilegeModel("VIP素材", "可用", "不可用")
        models.add(privilegeModel)
        adapter.notifyDataSetChanged()

        // The price request fills separate views, so it does not depend on the table rows above.
        initStatusBar()
    }

    private fun initStatusBar() {
        addSubscription(Api.getInstance().fetchVipPriceList()
                .subscribe(object : ApiSubscriber<BaseResponse<List<VipPriceModel>>>() {
                    override fun onNext(response: BaseResponse<List<VipPriceModel>>?) {
                        priceList.clear()
                        if (response != null) {
                            // A null response leaves priceList empty, so the loop below touches no
                            // view and views filled by an earlier call keep their state.
                            priceList.addAll(response.data)
                        }

                        // Sort the price options by quantity, ascending
                        priceList.sortWith(Comparator { first, second -> first.quantity.compareTo(second.quantity) })
                        val count = priceList.size

                        val viewList = arrayListOf<VipPriceTextView>(findViewById(R.id.tv_price_1),
                                findViewById(R.id.tv_price_2),
                                findViewById(R.id.tv_price_3))
                        // Only min(count, 3) views are filled. With five prices, the three
                        // smallest quantities are shown. With two, tv_price_3 is not touched and
                        // keeps its layout visibility.
                        for(i in 0 until minOf(count, viewList.size)) {
                            val priceModel = priceList[i]
                            val priceTextView = viewList[i]
                            priceTextView.visibility = View.VISIBLE
                            // The last item is index count - 1. With count 3, index 2 is marked
                            // last. With count 5, no shown view is marked last.
                            priceTextView.setIsLastItem(i == count - 1)
                            // The first and last shown items get the end margin. With count 1,
                            // index 0 is both.
                            priceTextView.setNeedEndMargin(i == 0 || i == count - 1)
                            priceTextView.setPriceModel(priceModel)
                            // The click listener in initListeners reads this tag to know which
                            // option was chosen.
                            priceTextView.tag = priceModel

                            if(i == count) {
                                break
                            }
                        }
                    }
                }))
    }

    override fun initListeners() {
        super.initListeners()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // These are the same three views filled in initStatusBar. Listeners are attached before
        // any price arrives, so a view without a tag does nothing after the login check.
        val priceTextViewList = arrayListOf<VipPriceTextView>(findViewById(R.id.tv_price_1),
                findViewById(R.id.tv_price_2),
                findViewById(R.id.tv_price_3))
        for(priceTextView in priceTextViewList) {
            priceTextView.setOnClickListener {
                val userCache = UserCache.getInstance()
                // A user who is not logged in is sent to the user screen, and no payment screen
                // opens.
                if(!userCache.isLogin) {
                    ActivityLauncher.startUserActivity(this@VipPrivilegeDetailActivity, false)
                    return@setOnClickListener
                }

                val vipPriceModel = it.tag as? VipPriceModel
                vipPriceModel?.let {
                    // 导航到支付界面
                    val intent = Intent(this@VipPrivilegeDetailActivity, VipPayMethodActivity::class.java)
                    intent.putExtra("EXTRA_GOOD_ID", it.id)
                    // The price sent is price times discount. For example, price 30 with discount
                    // 0.5 sends 15.
                    intent.putExtra("EXTRA_GOOD_PRICE", it.price * it.discount)
                    // For example, quantity 3 gives the name "3个月VIP".
                    val vipName = String.format("%d个月VIP", it.quantity)
                    intent.putExtra("EXTRA_GOOD_NAME", vipName)
                    intent.putExtra("EXTRA_VIP_DURATION", it.quantity)
                    // Request code 1025 is matched in onActivityResult.
                    startActivityForResult(intent, 1025)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for this request closes the screen. Any other result leaves it open.
        if(requestCode == 1025 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * Prices are fetched again after the login state changes.
     */
    override fun onUserLogin() {
        super.onUserLogin()
        initStatusBar()
    }

    override fun onUserLogout() {
        super.onUserLogout()
        initStatusBar()
    }

    /**
     * The constructor arguments are copied into mutable properties in init. isTitle starts false
     * and is set after construction.
     */
    class VipPrivilegeModel(privilegeName: String, vipValue: String, normalValue: String): IModel {
        var privilegeName = ""
        var vipValue = ""
        var normalValue = ""
        var isTitle = false

        init {
            this.privilegeName = privilegeName
            this.vipValue = vipValue
            this.normalValue = normalValue
        }

        /**
         * Every instance returns the same constant, so the header and the other rows share one
         * type. Only isTitle tells them apart in the view holder.
         */
        override fun getModelType(): Int {
            return 84
        }
    }

    class VipPrivilegeViewHolder(itemView: View): BaseViewHolder<VipPrivilegeModel>(itemView) {

        companion object {
            val resId = R.layout.item_vip_privilege
        }

        /**
         * Holders are recycled, so both branches set the same properties (name color, the three
         * typefaces and the VIP background). Without this, a reused row would keep header styling.
         */
        override fun setupView(model: VipPrivilegeModel?, position: Int) {
            super.setupView(model, position)
            model?.let {
                val isTitle = it.isTitle
                // The header gets 27dp of vertical padding and other rows get 14dp. Horizontal
                // padding is 12dp on both sides.
                val paddingVertical = ScreenUtil.dpToPx(if(isTitle) 27f else 14f)
                itemView.findViewById<TextView>(R.id.tv_privilege_name).setPadding(ScreenUtil.dpToPx(12f), paddingVertical, ScreenUtil.dpToPx(12f), paddingVertical)
                if(isTitle) {
                    itemView.findViewById<TextView>(R.id.tv_privilege_name).setTextColor(Color.parseColor("#666666"))
                    itemView.findViewById<TextView>(R.id.tv_vip_value).setBackgroundColor(Color.TRANSPARENT)
                    itemView.findViewById<TextView>(R.id.tv_vip_value).typeface = Typeface.DEFAULT_BOLD
                    itemView.findViewById<TextView>(R.id.tv_normal_value).typeface = Typeface.DEFAULT_BOLD
                    itemView.findViewById<TextView>(R.id.tv_privilege_name).typeface = Typeface.DEFAULT_BOLD
                }
                else {
                    itemView.findViewById<TextView>(R.id.tv_privilege_name).setTextColor(Color.parseColor("#894701"))
                    itemView.findViewById<TextView>(R.id.tv_vip_value).typeface = Typeface.DEFAULT
                    itemView.findViewById<TextView>(R.id.tv_normal_value).typeface = Typeface.DEFAULT
                    itemView.findViewById<TextView>(R.id.tv_privilege_name).typeface = Typeface.DEFAULT
                    itemView.findViewById<TextView>(R.id.tv_vip_value).setBackgroundColor(Color.parseColor("#fffff7eb"))
                }
                itemView.findViewById<TextView>(R.id.tv_privilege_name).text = it.privilegeName
                itemView.findViewById<TextView>(R.id.tv_vip_value).text = it.vipValue
                itemView.findViewById<TextView>(R.id.tv_normal_value).text = it.normalValue
            }
        }
    }

}
