/*
 * Describes one list row for a Beneficiary, drawn with the item_simple_list layout and built on
 * BeneficiaryItemModel. Callers set the beneficiary and a selection callback through chaining
 * setters, and each setter calls onMutation before changing anything. addTo registers the model
 * with debug validation, and the pre-bind and post-bind hooks then check that its state still
 * matches what was recorded at that point. equals and hashCode define that state: the beneficiary
 * by value and the listener only by whether it is set.
 */
package com.fenbelia.mygfp.app.beneficiarylist;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary;

public class BeneficiaryListModelController extends BeneficiaryItemModel implements GeneratedModel<BeneficiaryItemModel.BeneficiaryItemHolder> {

    /**
     * The base addTo attaches the model to the controller first. addWithDebugValidation then
     * records the model's hash code, which the bind hooks compare against later.
     */
    @Override
    public void addTo(final EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BeneficiaryListModelController)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final BeneficiaryListModelController that = (BeneficiaryListModelController) o;
        // This is a null-safe comparison: two null beneficiaries match, but a null beneficiary
        // never matches a set one.
        if (this.beneficiary != null ? !this.beneficiary.equals(that.beneficiary) : that.beneficiary != null) {
            return false;
        }
        // The listener counts only by presence. Replacing one non-null callback with another, such
        // as a fresh lambda on each build, leaves the models equal, so Epoxy's diff sees no
        // change.
        if ((getListener() == null) != (that.getListener() == null)) {
            return false;
        }
        return true;
    }

    @Override
    public void unbind(final BeneficiaryListModelController.BeneficiaryItemHolder holder) {
        super.unbind(holder);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_simple_list;
    }

    /**
     * onMutation runs before the field is assigned, so Epoxy can report a change to a model that
     * was already added to a controller.
     */
    public BeneficiaryListModelController beneficiary(final Beneficiary beneficiary) {
        this.onMutation();
        this.beneficiary = beneficiary;
        return this;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The four zero terms add nothing and only multiply the running value by 31 each time.
        // Starting from h, the four steps give h × 923521, with int overflow wrapping.
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + (this.beneficiary != null ? this.beneficiary.hashCode() : 0);
        // This mirrors equals: the listener adds 1 or 0 by presence only, so models that are equal
        // always hash alike.
        result = 31 * result + (getListener() != null ? 1 : 0);
        return result;
    }

    /**
     * The listener is stored through the base setListener and read back with getListener, which
     * equals, hashCode and toString use.
     */
    public BeneficiaryListModelController setCallback(BeneficiarySelectedCallback listener) {
        this.onMutation();
        super.setListener(listener);
        return this;
    }

    @Override
    protected BeneficiaryItemModel.BeneficiaryItemHolder createNewHolder() {
        return new BeneficiaryItemModel.BeneficiaryItemHolder();
    }

    @Override
    public void handlePostBind(final BeneficiaryItemModel.BeneficiaryItemHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final BeneficiaryItemModel.BeneficiaryItemHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public BeneficiaryListModelController hide() {
        super.hide();
        return this;
    }

    @Override
    public BeneficiaryListModelController id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public BeneficiaryListModelController id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public BeneficiaryListModelController id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public BeneficiaryListModelController id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public BeneficiaryListModelController id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public BeneficiaryListModelController id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public BeneficiaryListModelController layout(int arg1) {
        super.layout(arg1);
        return this;
    }

    @Override
    public String toString() {
        return "BeneficiaryListModelController_{"
                + "beneficiary=" + beneficiary
                + ", callback=" + getListener()
                + "}" + super.toString();
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, BeneficiaryItemModel.BeneficiaryItemHolder object) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, BeneficiaryItemModel.BeneficiaryItemHolder object) {
        super.onVisibilityStateChanged(visibilityState, object);
    }

    /**
     * The beneficiary and listener are cleared before the base reset, so none of this model's own
     * state survives a reset.
     */
    @Override
    public BeneficiaryListModelController reset() {
        this.beneficiary = null;
        super.setListener(null);
        super.reset();
        return this;
    }

    @Override
    public BeneficiaryListModelController show() {
        super.show();
        return this;
    }

    @Override
    public BeneficiaryListModelController show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public BeneficiaryListModelController spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }
}
