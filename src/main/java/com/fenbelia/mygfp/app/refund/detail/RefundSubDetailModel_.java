/*
 * Binds a RefundSubDetail to the item_refund_sub_detail layout as a list model whose only own
 * state is subDetail. The setter and reset feed equals and hashCode, so two models with equal
 * sub-details compare equal. The add and bind hooks use that hash to detect changes made after the
 * model was added to a controller. The remaining overrides forward to the parent and return this,
 * so builder-style calls keep the concrete type.
 */
package com.fenbelia.mygfp.app.refund.detail;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.refund.RefundSubDetail;

/**
 * {@link GeneratedModel} implementation of {@link RefundSubDetailModel}.
 */
public class RefundSubDetailModel_ extends RefundSubDetailModel implements GeneratedModel<RefundSubDetailModel.RefundSubDetailHolder> {

    /**
     * Adds the model to the controller first, then records its state so the later pre-bind and
     * post-bind checks have a baseline.
     */
    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_refund_sub_detail;
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder eh, final RefundSubDetailModel.RefundSubDetailHolder holder, final int position) {
        // Fails if the model's hash differs from the one recorded when it was added, for example
        // because subDetail was reassigned afterwards.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final RefundSubDetailModel.RefundSubDetailHolder holder, final int position) {
        // Runs the same check after binding, so a bind that mutates the model is reported.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(RefundSubDetailModel.RefundSubDetailHolder holder) {
        super.unbind(holder);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth,
            RefundSubDetailModel.RefundSubDetailHolder holder) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, RefundSubDetailModel.RefundSubDetailHolder holder) {
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RefundSubDetailModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        RefundSubDetailModel_ that = (RefundSubDetailModel_) o;
        // Null-safe comparison: two null sub-details are equal, and a null never equals a non-null
        // one.
        if (subDetail != null ? !subDetail.equals(that.subDetail) : that.subDetail != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the parent's hash so base state still counts. The zero terms only multiply
        // the result by 31, and subDetail is mixed in last.
        int result = super.hashCode();
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + (subDetail != null ? subDetail.hashCode() : 0);
        return result;
    }

    public RefundSubDetailModel_ setSubDetail(RefundSubDetail subDetail) {
        // onMutation runs before the field changes so the parent can reject a change made after
        // the model was added.
        onMutation();
        this.subDetail = subDetail;
        return this;
    }

    @Override
    public RefundSubDetailModel_ reset() {
        // Clears subDetail before the parent reset so the model returns to an empty state with no
        // sub-detail bound.
        subDetail = null;
        super.reset();
        return this;
    }

    @Override
    protected RefundSubDetailHolder createNewHolder() {
        return new RefundSubDetailHolder();
    }

    @Override
    public String toString() {
        // Prints subDetail, followed by the parent's own description.
        return "RefundSubDetailModelController_{" +
                "subDetail=" + subDetail +
                "}" + super.toString();
    }

    @Override
    public RefundSubDetailModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    public RefundSubDetailModel_ show() {
        super.show();
        return this;
    }

    @Override
    public RefundSubDetailModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public RefundSubDetailModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public RefundSubDetailModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public RefundSubDetailModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public RefundSubDetailModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public RefundSubDetailModel_ id(CharSequence key1, CharSequence... otherKeys) {
        super.id(key1, otherKeys);
        return this;
    }

    @Override
    public RefundSubDetailModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public RefundSubDetailModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public RefundSubDetailModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }
}
