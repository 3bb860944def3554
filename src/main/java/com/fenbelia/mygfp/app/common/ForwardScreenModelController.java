/*
 * Describes one row for a ScreenItem, drawn with item_deposit_screen and built on ScreenItemModel
 * and ScreenItemHolder. setScreen and setCallback call onMutation, then store through the base
 * setItem and setListener. addTo registers the model for debug validation, and the bind hooks
 * compare the current hash code with the recorded one. Unlike the presence-only listener checks in
 * the other row models shown, equals and hashCode here compare both the item and the listener with
 * their own equals and hashCode.
 */
package com.fenbelia.mygfp.app.common;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;

public class ForwardScreenModelController extends ScreenItemModel implements GeneratedModel<ScreenItemModel.ScreenItemHolder> {

    @Override
    public ForwardScreenModelController spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Attaching to the controller comes first. addWithDebugValidation then takes the hash code
     * snapshot that handlePreBind and handlePostBind check.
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
        if (!(o instanceof ForwardScreenModelController)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final ForwardScreenModelController that = (ForwardScreenModelController) o;
        // Null-safe value comparison of the screen item: both null are equal, and one null is
        // different.
        if (getItem() != null ? !getItem().equals(that.getItem()) : that.getItem() != null) {
            return false;
        }
        // The listener is compared with equals, not by presence. A listener without its own equals
        // matches only the same instance, so passing a fresh lambda on each build makes the rows
        // unequal every time.
        if (getListener() != null ? !getListener().equals(that.getListener()) : that.getListener() != null) {
            return false;
        }
        return true;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_deposit_screen;
    }

    @Override
    public void unbind(final ScreenItemModel.ScreenItemHolder holder) {
        super.unbind(holder);
    }

    @Override
    public int hashCode() {
        // Four constant zero terms scale the base hash by 31⁴ = 923521, with overflow wrapping,
        // and add no information.
        int result = super.hashCode();
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + (getItem() != null ? getItem().hashCode() : 0);
        // The listener's own hashCode is used so that listeners equal under equals always give
        // matching hashes.
        result = 31 * result + (getListener() != null ? getListener().hashCode() : 0);
        return result;
    }

    /**
     * The public name differs from the base setListener it calls. onMutation comes first so a
     * post-add change is caught.
     */
    public ForwardScreenModelController setCallback(ScreenSelectionListener listener) {
        this.onMutation();
        super.setListener(listener);
        return this;
    }

    @Override
    protected ScreenItemModel.ScreenItemHolder createNewHolder() {
        return new ScreenItemModel.ScreenItemHolder();
    }

    @Override
    public void handlePostBind(final ScreenItemModel.ScreenItemHolder object, int position) {
        // After bind, a changed item or listener shifts the hash, and validation reports it with
        // this message and position.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final ScreenItemModel.ScreenItemHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public ForwardScreenModelController hide() {
        super.hide();
        return this;
    }

    @Override
    public ForwardScreenModelController id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ForwardScreenModelController id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public ForwardScreenModelController id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ForwardScreenModelController id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public ForwardScreenModelController id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public ForwardScreenModelController id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public ForwardScreenModelController layout(int arg1) {
        super.layout(arg1);
        return this;
    }

    @Override
    public String toString() {
        return "ForwardScreenModelController_{"
                + "screen=" + getItem()
                + ", callback=" + getListener()
                + "}" + super.toString();
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ScreenItemModel.ScreenItemHolder object) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, ScreenItemModel.ScreenItemHolder object) {
        super.onVisibilityStateChanged(visibilityState, object);
    }

    /**
     * Item and listener are nulled through the base setters before the base reset runs.
     */
    @Override
    public ForwardScreenModelController reset() {
        super.setItem(null);
        super.setListener(null);
        super.reset();
        return this;
    }

    /**
     * The screen is stored with the base setItem and read back through getItem, which equals,
     * hashCode and toString use.
     */
    public ForwardScreenModelController setScreen(ScreenItem screen) {
        this.onMutation();
        super.setItem(screen);
        return this;
    }

    @Override
    public ForwardScreenModelController show() {
        super.show();
        return this;
    }

    @Override
    public ForwardScreenModelController show(boolean show) {
        super.show(show);
        return this;
    }
}
