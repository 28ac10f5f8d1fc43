/*
 * Connects the order screen's layout to its activity. bind looks up each view by resource id in
 * the given source, casts it to the type of the matching field and stores it there; unbind clears
 * those fields again. Ten of the views also get a click listener, and each listener hands the
 * clicked view to the activity's one onClick, which tells them apart by id. bind can only succeed
 * once the layout holding all these ids is in place, because every lookup is required.
 */
package com.norlenia.hiyougo.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norlenia.hiyougo.R;

/**
 * The type bound T lets the same binder serve OrderDetailActivity or a subclass, and gives it
 * direct access to the activity's package-visible fields.
 */
public class OrderDetailActivity$$ViewBinder<T extends com.norlenia.hiyougo.ui.OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is handled in three steps: find it, cast and store it, then, for clickable views,
   * attach a listener. The single local view variable is reused for each id in turn, so each
   * listener is attached to the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at once with an exception that names the field when the id is not in
    // the source, so a layout missing any of these views stops binding rather than leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.id_tv_count, "field 'idTvCount'");
    // castView converts the found view to the field's declared type, here TextView. If the layout
    // uses another widget class for this id, it throws instead of storing a wrong type.
    target.idTvCount = finder.castView(view, R.id.id_tv_count, "field 'idTvCount'");
    view = finder.findRequiredView(source, R.id.id_ll_count, "field 'idLlCount'");
    target.idLlCount = finder.castView(view, R.id.id_ll_count, "field 'idLlCount'");
    // The description string names both the field and the onClick method, so an error for this id
    // shows both uses.
    view = finder.findRequiredView(source, R.id.id_btn_plus, "field 'idBtnPlus' and method 'onClick'");
    target.idBtnPlus = finder.castView(view, R.id.id_btn_plus, "field 'idBtnPlus'");
    // A debouncing listener ignores clicks that arrive before the earlier click has been fully
    // handled, so a fast double tap on plus calls onClick once rather than adding two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // Every listener calls the same target.onClick. The activity's switch on view id decides
        // what happens, so a newly bound clickable view also needs a case there.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.id_btn_minus, "field 'idBtnMinus' and method 'onClick'");
    target.idBtnMinus = finder.castView(view, R.id.id_btn_minus, "field 'idBtnMinus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.orderdetail_back, "field 'orderdetailBack' and method 'onClick'");
    target.orderdetailBack = finder.castView(view, R.id.orderdetail_back, "field 'orderdetailBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.addressconsignee_detail_tv, "field 'addressconsigneeDetailTv'");
    target.addressconsigneeDetailTv = finder.castView(view, R.id.addressconsignee_detail_tv, "field 'addressconsigneeDetailTv'");
    view = finder.findRequiredView(source, R.id.addressmobilephone_detail_tv, "field 'addressmobilephoneDetailTv'");
    target.addressmobilephoneDetailTv = finder.castView(view, R.id.addressmobilephone_detail_tv, "field 'addressmobilephoneDetailTv'");
    view = finder.findRequiredView(source, R.id.address_detail_tv, "field 'addressDetailTv'");
    target.addressDetailTv = finder.castView(view, R.id.address_detail_tv, "field 'addressDetailTv'");
    view = finder.findRequiredView(source, R.id.orderdetail_address_add_tv, "field 'orderdetailAddressAddTv'");
    target.orderdetailAddressAddTv = finder.castView(view, R.id.orderdetail_address_add_tv, "field 'orderdetailAddressAddTv'");
    // The whole address row is clickable, not only its text views, so a tap anywhere on it opens
    // the address picker.
    view = finder.findRequiredView(source, R.id.orderdetail_address_ll, "field 'orderdetailAddressLl' and method 'onClick'");
    target.orderdetailAddressLl = finder.castView(view, R.id.orderdetail_address_ll, "field 'orderdetailAddressLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.orderdetail_iv1, "field 'orderdetailIv1'");
    target.orderdetailIv1 = finder.castView(view, R.id.orderdetail_iv1, "field 'orderdetailIv1'");
    view = finder.findRequiredView(source, R.id.orderdetail_iv2, "field 'orderdetailIv2'");
    target.orderdetailIv2 = finder.castView(view, R.id.orderdetail_iv2, "field 'orderdetailIv2'");
    view = finder.findRequiredView(source, R.id.orderdetail_iv3, "field 'orderdetailIv3'");
    target.orderdetailIv3 = finder.castView(view, R.id.orderdetail_iv3, "field 'orderdetailIv3'");
    view = finder.findRequiredView(source, R.id.ordersum_tv, "field 'ordersumTv'");
    target.ordersumTv = finder.castView(view, R.id.ordersum_tv, "field 'ordersumTv'");
    view = finder.findRequiredView(source, R.id.orderdetail_productshow_ll, "field 'orderdetailProductshowLl' and method 'onClick'");
    target.orderdetailProductshowLl = finder.castView(view, R.id.orderdetail_productshow_ll, "field 'orderdetailProductshowLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two payment check boxes get no listener. Their state changes only through the
    // choice_zhifubao_ord and choice_weinxin_ord rows bound further down.
    view = finder.findRequiredView(source, R.id.alipay_cb_ord, "field 'alipayCbOrd'");
    target.alipayCbOrd = finder.castView(view, R.id.alipay_cb_ord, "field 'alipayCbOrd'");
    view = finder.findRequiredView(source, R.id.wxpay_cb_ord, "field 'wxpayCbOrd'");
    target.wxpayCbOrd = finder.castView(view, R.id.wxpay_cb_ord, "field 'wxpayCbOrd'");
    view = finder.findRequiredView(source, R.id.arr_tv, "field 'arrTv'");
    target.arrTv = finder.castView(view, R.id.arr_tv, "field 'arrTv'");
    view = finder.findRequiredView(source, R.id.modeofdistribution_tv, "field 'modeofdistributionTv'");
    target.modeofdistributionTv = finder.castView(view, R.id.modeofdistribution_tv, "field 'modeofdistributionTv'");
    view = finder.findRequiredView(source, R.id.leaveamessagetotheseller_et, "field 'leaveamessagetothesellerEt'");
    target.leaveamessagetothesellerEt = finder.castView(view, R.id.leaveamessagetotheseller_et, "field 'leaveamessagetothesellerEt'");
    view = finder.findRequiredView(source, R.id.orderdetail_discount_show_tv, "field 'orderdetailDiscountShowTv'");
    target.orderdetailDiscountShowTv = finder.castView(view, R.id.orderdetail_discount_show_tv, "field 'orderdetailDiscountShowTv'");
    view = finder.findRequiredView(source, R.id.orderdetail_coupons, "field 'orderdetailCoupons' and method 'onClick'");
    target.orderdetailCoupons = finder.castView(view, R.id.orderdetail_coupons, "field 'orderdetailCoupons'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.modeofdistribution_next, "field 'modeofdistributionNext'");
    target.modeofdistributionNext = finder.castView(view, R.id.modeofdistribution_next, "field 'modeofdistributionNext'");
    view = finder.findRequiredView(source, R.id.orderdetail_salespromotion, "field 'orderdetailSalespromotion' and method 'onClick'");
    target.orderdetailSalespromotion = finder.castView(view, R.id.orderdetail_salespromotion, "field 'orderdetailSalespromotion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.orderdetail_totelprice_tv, "field 'orderdetailTotelpriceTv'");
    target.orderdetailTotelpriceTv = finder.castView(view, R.id.orderdetail_totelprice_tv, "field 'orderdetailTotelpriceTv'");
    view = finder.findRequiredView(source, R.id.orderdetail_freight_tv, "field 'orderdetailFreightTv'");
    target.orderdetailFreightTv = finder.castView(view, R.id.orderdetail_freight_tv, "field 'orderdetailFreightTv'");
    view = finder.findRequiredView(source, R.id.orderdetail_promotion_tv, "field 'orderdetailPromotionTv'");
    target.orderdetailPromotionTv = finder.castView(view, R.id.orderdetail_promotion_tv, "field 'orderdetailPromotionTv'");
    view = finder.findRequiredView(source, R.id.total_tv, "field 'totalTv'");
    target.totalTv = finder.castView(view, R.id.total_tv, "field 'totalTv'");
    // The submit text view is bound like the others; the activity's onClick is what checks for an
    // address before sending anything.
    view = finder.findRequiredView(source, R.id.submitorder_tv, "field 'submitorderTv' and method 'onClick'");
    target.submitorderTv = finder.castView(view, R.id.submitorder_tv, "field 'submitorderTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.orderdetail_hyg_tv, "field 'orderdetailHygTv'");
    target.orderdetailHygTv = finder.castView(view, R.id.orderdetail_hyg_tv, "field 'orderdetailHygTv'");
    view = finder.findRequiredView(source, R.id.alipay_cb, "field 'alipayCb'");
    target.alipayCb = finder.castView(view, R.id.alipay_cb, "field 'alipayCb'");
    view = finder.findRequiredView(source, R.id.choice_zhifubao_ord, "field 'choiceZhifubaoOrd' and method 'onClick'");
    target.choiceZhifubaoOrd = finder.castView(view, R.id.choice_zhifubao_ord, "field 'choiceZhifubaoOrd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.choice_weinxin_ord, "field 'choiceWeinxinOrd' and method 'onClick'");
    target.choiceWeinxinOrd = finder.castView(view, R.id.choice_weinxin_ord, "field 'choiceWeinxinOrd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.coupons, "field 'coupons'");
    target.coupons = finder.castView(view, R.id.coupons, "field 'coupons'");
    view = finder.findRequiredView(source, R.id.orderdetail_discount_tv, "field 'orderdetailDiscountTv'");
    target.orderdetailDiscountTv = finder.castView(view, R.id.orderdetail_discount_tv, "field 'orderdetailDiscountTv'");
  }

  /**
   * Clears each field set in bind and only those. Listeners stay on the views and still hold the
   * target, so views that outlive this call keep a path to the activity.
   */
  @Override public void unbind(T target) {
    // The order matches bind. When a view is added to bind, its field should be nulled here as
    // well.
    target.idTvCount = null;
    target.idLlCount = null;
    target.idBtnPlus = null;
    target.idBtnMinus = null;
    target.orderdetailBack = null;
    target.addressconsigneeDetailTv = null;
    target.addressmobilephoneDetailTv = null;
    target.addressDetailTv = null;
    target.orderdetailAddressAddTv = null;
    target.orderdetailAddressLl = null;
    target.orderdetailIv1 = null;
    target.orderdetailIv2 = null;
    target.orderdetailIv3 = null;
    target.ordersumTv = null;
    target.orderdetailProductshowLl = null;
    target.alipayCbOrd = null;
    target.wxpayCbOrd = null;
    target.arrTv = null;
    target.modeofdistributionTv = null;
    target.leaveamessagetothesellerEt = null;
    target.orderdetailDiscountShowTv = null;
    target.orderdetailCoupons = null;
    target.modeofdistributionNext = null;
    target.orderdetailSalespromotion = null;
    target.orderdetailTotelpriceTv = null;
    target.orderdetailFreightTv = null;
    target.orderdetailPromotionTv = null;
    target.totalTv = null;
    target.submitorderTv = null;
    target.orderdetailHygTv = null;
    target.alipayCb = null;
    target.choiceZhifubaoOrd = null;
    target.choiceWeinxinOrd = null;
    target.coupons = null;
    target.orderdetailDiscountTv = null;
  }
}
