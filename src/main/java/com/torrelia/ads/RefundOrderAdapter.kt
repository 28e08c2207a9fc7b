/*
 * Binds RefundOrderBean items to list rows inflated from gs_refund_view_list_item, showing each
 * order's number, subject and amount. Tapping a row's pay button sends that row's bean to
 * OnPayClickListener. Row views are recycled through a ViewHolder stored in each view's tag, so
 * lookups by id happen only when a row is first inflated.
 */
package com.torrelia.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.http.bean.RefundOrderBean

class RefundOrderAdapter(
    context: Context,
    itemList: List<RefundOrderBean>,
    listener: OnPayClickListener
) :
    ArrayAdapter<RefundOrderBean>(
        context, 0, itemList
    ) {
    private val listener: OnPayClickListener

    /**
     * Caches the four child views of one row so that rebinding a recycled row skips findViewById.
     */
    private class ViewHolder {
        lateinit var orderIdTv: TextView
        lateinit var goodsNameTv: TextView
        lateinit var amountTv: TextView
        lateinit var payBtn: Button
    }

    init {
        this.listener = listener

    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var convertView = convertView
        val holder: ViewHolder

        // 判断convertView是否为空
        if (convertView == null) {
            // 没有可复用的视图，需要新建
            convertView = LayoutInflater.from(this.context)
                .inflate(R.layout.gs_refund_view_list_item, parent, false)

            // 创建新的ViewHolder
            holder = ViewHolder()
            holder.orderIdTv =
                convertView.findViewById<View>(R.id.tv_order_id) as TextView
            holder.goodsNameTv =
                convertView.findViewById<View>(R.id.tv_goods_name) as TextView
            holder.amountTv =
                convertView.findViewById<View>(R.id.tv_amount) as TextView
            holder.payBtn =
                convertView.findViewById<View>(R.id.btn_to_pay) as Button
            // 将ViewHolder保存到convertView上
            convertView.setTag(holder)
        } else {
            // 视图被重用，取出已保存的ViewHolder
            holder = convertView.getTag() as ViewHolder
        }

        // 获取当前位置的数据对象
        val info = getItem(position)

        // 将数据绑定到对应的TextView上
        holder.orderIdTv.text = (context.getString(
            R.string.gs_refund_repay_info_order_id
        )
                + info?.orderNo)
        holder.goodsNameTv.text = (context.getString(
            R.string.gs_refund_repay_info_goods_name
        )
                + info?.orderSubject)
        // The currency symbol is placed directly before the amount; for example, symbol "$" and
        // amount 4.99 give "$4.99".
        holder.amountTv.text = info?.currSymbol.toString() + info?.usdAmount

        //设置按钮监听
        holder.payBtn.setOnClickListener { if (info != null) this.listener.onPayClick(info) }

        // Non-null here, because it is either the recycled view or the one just inflated.
        return convertView!!
    }

    //定义按钮监听接口
    interface OnPayClickListener {
        /**
         * Called with the bean of the row whose pay button was tapped.
         */
        fun onPayClick(info: RefundOrderBean)
    }
}
