/*
 * Describes a title row drawn with item_title and built on TextItemModel and TextItemHolder. The
 * title comes either as a String through setTitle or as an Integer resource id through
 * setTitleRes, and each calls onMutation before writing through the base setters. addTo registers
 * the model for debug validation, and the bind hooks check that nothing used in hashCode changed
 * afterwards. equals and hashCode compare both the text and the resource id by value.
 */
package com.fenbelia.mygfp.app.common;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;

public class TitleModelController extends TextItemModel implements GeneratedModel<TextItemModel.TextItemHolder> {

    /**
     * The base addTo runs first, then addWithDebugValidation captures the hash code for the later
     * bind checks.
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
        if (!(o instanceof TitleModelController)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final TitleModelController that = (TitleModelController) o;
        // The title string is compared null-safely, so two rows with no text set are equal on this
        // field.
        if (getText() != null ? !getText().equals(that.getText()) : that.getText() != null) {
            return false;
        }
        // The resource id is an Integer and compared with equals, so two distinct Integer objects
        // with the same value match.
        if (getTextRes() != null ? !getTextRes().equals(that.getTextRes()) : that.getTextRes() != null) {
            return false;
        }
        return true;
    }

    @Override
    protected TextItemModel.TextItemHolder createNewHolder() {
        return new TextItemModel.TextItemHolder();
    }

    @Override
    public void handlePostBind(final TextItemModel.TextItemHolder object, int position) {
        // If binding changed the text or resource id, the hash differs from the snapshot taken in
        // addTo and validation reports it.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_title;
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final TextItemModel.TextItemHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Four zero terms multiply the running value by 31 each time without mixing in data,
        // leaving 923521 × the base hash modulo int range.
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + (getText() != null ? getText().hashCode() : 0);
        // The resource id contributes its Integer hash, or 0 when unset, in step with equals.
        result = 31 * result + (getTextRes() != null ? getTextRes().hashCode() : 0);
        return result;
    }

    @Override
    public TitleModelController hide() {
        super.hide();
        return this;
    }

    @Override
    public TitleModelController id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public TitleModelController id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public TitleModelController id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public TitleModelController id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public TitleModelController id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public TitleModelController id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public TitleModelController layout(int arg1) {
        super.layout(arg1);
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, TextItemModel.TextItemHolder object) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, TextItemModel.TextItemHolder object) {
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public TitleModelController reset() {
        // Both title sources are cleared before the base reset, so a reset row has neither text
        // nor resource id.
        super.setText(null);
        super.setTextRes(null);
        super.reset();
        return this;
    }

    @Override
    public TitleModelController show() {
        super.show();
        return this;
    }

    @Override
    public String toString() {
        return "TitleModelController_{"
                + "title=" + getText()
                + ", titleRes=" + getTextRes()
                + "}" + super.toString();
    }

    @Override
    public TitleModelController show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public TitleModelController spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * onMutation is called before the text is stored, so a change to a model already added is
     * detected.
     */
    public TitleModelController setTitle(String text) {
        this.onMutation();
        super.setText(text);
        return this;
    }

    /**
     * Takes an Integer rather than an int so that null can mean no resource id, which equals and
     * hashCode treat as 0 or a null match.
     */
    public TitleModelController setTitleRes(Integer textRes) {
        this.onMutation();
        super.setTextRes(textRes);
        return this;
    }

    @Override
    public void unbind(final TitleModelController.TextItemHolder holder) {
        super.unbind(holder);
    }
}
