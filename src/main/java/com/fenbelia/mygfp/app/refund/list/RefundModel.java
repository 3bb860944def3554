/*
 * Wraps RefundItemModel as a list model for the item_refund_list layout. It exposes builder-style
 * setters for the refund detail, the arrow flag and the click listener, and each setter calls
 * onMutation before storing its value through the parent's setter. equals and hashCode combine the
 * refund detail, the arrow flag, the price color and whether a listener is set. The add and bind
 * hooks use that hash to notice changes made after the model joined a controller, and reset clears
 * all four properties before the parent's reset.
 */
package com.fenbelia.mygfp.app.refund.list;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.refund.RefundDetail;

// @formatter:off
public class RefundModel extends RefundItemModel implements GeneratedModel<RefundItemModel.RefundViewHolder> {

    /**
     * Runs the mutation check first, then stores the detail in the parent and returns this for
     * chaining.
     */
    public RefundModel setRefund(RefundDetail refund) {
        onMutation();
        super.setRefundDetail(refund);
        return this;
    }

    public RefundModel setRefundCallback(RefundClickListener refundCallback) {
        onMutation();
        super.setListener(refundCallback);
        return this;
    }

    @Override
    public RefundModel reset() {
        // Each property is cleared through the parent setter, including price color, which this
        // class never sets itself.
        super.setRefundDetail(null);
        super.setArrowVisible(false);
        super.setListener(null);
        super.setPriceColor(null);
        super.reset();
        return this;
    }

    @Override
    public RefundModel show() {
        super.show();
        return this;
    }

    @Override
    public RefundModel show(boolean show) {
        super.show(show);
        return this;
    }

    /**
     * Sets whether the arrow is shown. A change flips one term in hashCode, so it counts as a
     * state change once the model is added.
     */
    public RefundModel setShowArrow(boolean showArrow) {
        onMutation();
        super.setArrowVisible(showArrow);
        return this;
    }

    @Override
    public RefundModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        // Recording happens after super.addTo, so the baseline is taken once the model belongs to
        // the controller.
        addWithDebugValidation(modelCollector);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RefundModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        RefundModel that = (RefundModel) o;
        if (getRefundDetail() != null ? !getRefundDetail().equals(that.getRefundDetail()) : that.getRefundDetail() != null) {
            return false;
        }
        if (isArrowVisible() != that.isArrowVisible()) {
            return false;
        }
        // Compares only presence: a model with listener A equals one with listener B, but not one
        // with no listener.
        if ((getListener() == null) != (that.getListener() == null)) {
            return false;
        }
        if (getPriceColor() != null ? !getPriceColor().equals(that.getPriceColor()) : that.getPriceColor() != null) {
            return false;
        }
        return true;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_refund_list;
    }

    @Override
    public int hashCode() {
        // Mirrors equals. Detail and price color contribute their own hashes, while the arrow and
        // listener presence each contribute 1 or 0, so equal models hash alike.
        int result = super.hashCode();
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + (getRefundDetail() != null ? getRefundDetail().hashCode() : 0);
        result = 31 * result + (isArrowVisible() ? 1 : 0);
        result = 31 * result + (getListener() != null ? 1 : 0);
        result = 31 * result + (getPriceColor() != null ? getPriceColor().hashCode() : 0);
        return result;
    }

    @Override
    public void unbind(RefundItemModel.RefundViewHolder holder) {
        super.unbind(holder);
    }



    @Override
    protected RefundItemModel.RefundViewHolder createNewHolder() {
        return new RefundItemModel.RefundViewHolder();
    }

    @Override
    public void handlePostBind(final RefundItemModel.RefundViewHolder holder, final int position) {
        // Rechecks the recorded hash after binding to catch a bind that changes the refund, arrow,
        // listener or price color.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder eh, final RefundItemModel.RefundViewHolder holder, final int position) {
        // Before binding, fails if any hashed property changed since the model was added to the
        // controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public RefundModel hide() {
        super.hide();
        return this;
    }

    @Override
    public RefundModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public RefundModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public RefundModel id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public String toString() {
        // Lists the four properties, showing the listener's own toString rather than just whether
        // it is set.
        return "RefundModelController_{" +
                "refund=" + getRefundDetail() +
                ", showArrow=" + isArrowVisible() +
                ", refundCallback=" + getListener() +
                ", colorLabel=" + getPriceColor() +
                "}" + super.toString();
    }

    @Override
    public RefundModel id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public RefundModel id(CharSequence key1, CharSequence... otherKeys) {
        super.id(key1, otherKeys);
        return this;
    }

    @Override
    public RefundModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public RefundModel layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth,
            RefundItemModel.RefundViewHolder holder) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, RefundItemModel.RefundViewHolder holder) {
        super.onVisibilityStateChanged(visibilityState, holder);
    }

}
// @formatter:on
