/*
 * Epoxy list model for one recovery type row. It holds a RecoveryType and a RecoveryCallback from
 * AbstractRecoveryItemModel and inflates item_recovery_type into a new RecoveryItemHolder. The
 * setters type2 and callback4 call onMutation before writing. The id, layout and show overrides
 * return this class, so a controller can chain them before addTo. The state recorded at addTo is
 * checked again before and after each bind, and equality and hash cover the inherited model state,
 * the type and the callback.
 */
package com.fenbelia.mygfp.app.dorvalor;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.EpoxyController;
import com.fenbelia.mygfp.R;

public class RecoveryTypeModel extends AbstractRecoveryItemModel implements GeneratedModel<AbstractRecoveryItemModel.RecoveryItemHolder> {

    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
    }

    @Override
    protected RecoveryItemHolder createNewHolder() {
        return new RecoveryItemHolder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_recovery_type;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, RecoveryItemHolder holder, int position) {
        // Fails if the model's state changed after addTo, such as a new type or callback set
        // before this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void unbind(RecoveryItemHolder holder) {
        // No unbind listener exists here, so unbinding is left entirely to the base class.
        super.unbind(holder);
    }

    @Override
    public RecoveryTypeModel reset() {
        // Type and callback are nulled before the base reset, so a reused model keeps nothing from
        // its previous row.
        super.setType(null);
        super.setCallback(null);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RecoveryTypeModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        RecoveryTypeModel that = (RecoveryTypeModel) o;
        if (getType() != null) {
            if (!getType().equals(that.getType())) {
                return false;
            }
        } else if (that.getType() != null) {
            return false;
        }
        // The callback is compared through its own equals. Swapping in a callback that is not
        // equal to the old one makes the models unequal, which Epoxy's diffing treats as a changed
        // row to rebind.
        return getCallback() != null ? getCallback().equals(that.getCallback()) : that.getCallback() == null;
    }

    @Override
    public void handlePostBind(RecoveryItemHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public String toString() {
        return "RecoveryModelController_{type=" + getType() + ", callback=" + getCallback() + "}" + super.toString();
    }

    @Override
    public int hashCode() {
        int i = 0;
        // The hash mirrors equals: type, then callback, each 0 when null. With a base hash of 1
        // and both null, the result is 31 to the sixth power, 887503681.
        int result = (((((super.hashCode() * 31 + 0) * 31 + 0) * 31 + 0) * 31 + 0) * 31 + (getType() != null ? getType().hashCode() : 0)) * 31;
        if (getCallback() != null) {
            i = getCallback().hashCode();
        }
        return result + i;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, RecoveryItemHolder holder) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, RecoveryItemHolder holder) {
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    /**
     * onMutation runs first so a change after addTo is caught; the base setType does the write.
     */
    public RecoveryTypeModel type2(RecoveryType type) {
        onMutation();
        super.setType(type);
        return this;
    }

    @Override
    public RecoveryTypeModel id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public RecoveryTypeModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public RecoveryTypeModel id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public RecoveryTypeModel id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public RecoveryTypeModel id(CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public RecoveryTypeModel id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public RecoveryTypeModel layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    /**
     * Same pattern as type2, applied to the callback, which equals and hashCode also depend on.
     */
    public RecoveryTypeModel callback4(RecoveryCallback callback) {
        onMutation();
        super.setCallback(callback);
        return this;
    }

    @Override
    public RecoveryTypeModel spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public RecoveryTypeModel show() {
        super.show();
        return this;
    }

    @Override
    public RecoveryTypeModel show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public RecoveryTypeModel hide() {
        super.hide();
        return this;
    }
}
