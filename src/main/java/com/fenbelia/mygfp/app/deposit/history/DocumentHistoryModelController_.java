/*
 * Epoxy list model for one document history row: it holds a DocumentDto, inflates
 * item_document_history into a new Holder, and passes bind, unbind and visibility events to
 * optional listeners. Setters call onMutation and return this, so a controller can build the row
 * in one chain and then call addTo. The state recorded at addTo is checked before and after each
 * bind, so edits made after adding surface as errors. Equality and hash cover the inherited model
 * state plus the document, but not the listeners.
 */
package com.fenbelia.mygfp.app.deposit.history;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyController;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.documents.DocumentDto;

public class DocumentHistoryModelController_ extends DocumentHistoryModelController implements GeneratedModel<DocumentHistoryModelController.Holder>, DocumentHistoryModelControllerBuilder {
    /**
     * Optional callbacks set through the chain methods. Each stays null until set and is cleared
     * by reset, and every call site checks for null first.
     */
    private OnModelBoundListener<DocumentHistoryModelController_, Holder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<DocumentHistoryModelController_, Holder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<DocumentHistoryModelController_, Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<DocumentHistoryModelController_, Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

    @Override
    public DocumentHistoryModelController_ document(DocumentDto document) {
        // onMutation comes before the write so Epoxy can flag a change made after the model was
        // added to a controller.
        onMutation();
        super.setDocument(document);
        return this;
    }

    /**
     * Plain getter with no onMutation, so reading the document never counts as a change.
     */
    public DocumentDto document() {
        return super.getDocument();
    }

    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        // Follows the base add so the model is already in the controller when its state is
        // recorded for the checks in handlePreBind and handlePostBind.
        addWithDebugValidation(modelCollector);
    }

    @Override
    protected Holder createNewHolder() {
        return new Holder();
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_document_history;
    }

    @Override
    public DocumentHistoryModelController_ onBind(OnModelBoundListener<DocumentHistoryModelController_, Holder> listener) {
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public DocumentHistoryModelController_ onUnbind(OnModelUnboundListener<DocumentHistoryModelController_, Holder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public DocumentHistoryModelController_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DocumentHistoryModelController_, Holder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public DocumentHistoryModelController_ onVisibilityChanged(OnModelVisibilityChangedListener<DocumentHistoryModelController_, Holder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, Holder holder, int position) {
        // Fails if the model changed after addTo, for example if the document was replaced between
        // adding and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void unbind(Holder holder) {
        // The base unbind runs first, then the unbind listener, which sees the holder after the
        // base class has finished with it.
        super.unbind(holder);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }

    @Override
    public DocumentHistoryModelController_ reset() {
        // Clears every listener and the document before the base reset, so a reused model carries
        // no callback or data from its last use.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setDocument(null);
        super.reset();
        return this;
    }

    @Override
    public DocumentHistoryModelController_ id(long id) {
        // Each id, layout, span and show override only delegates and narrows the return type, so a
        // chain started on this class keeps access to document and the listener setters.
        super.id(id);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ id(CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ show() {
        super.show();
        return this;
    }

    @Override
    public DocumentHistoryModelController_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public DocumentHistoryModelController_ hide() {
        super.hide();
        return this;
    }

    @Override
    public void handlePostBind(Holder holder, int position) {
        // The bound listener runs before the check, so if it edits the model during bind, the
        // validation right after reports it.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public String toString() {
        return "DocumentHistoryModelController_{document=" + getDocument() + "}" + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DocumentHistoryModelController_)) {
            return false;
        }
        // super.equals covers inherited state such as id and layout. Documents are then compared
        // with equals, and two null documents count as equal; listeners are never compared.
        if (!super.equals(o)) {
            return false;
        }
        DocumentHistoryModelController_ that = (DocumentHistoryModelController_) o;
        if (getDocument() != null ? !getDocument().equals(that.getDocument()) : that.getDocument() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // The four constant zeros keep the listeners out of the hash, matching equals, and each
        // step only multiplies by 31. With a base hash of 1 and a null document, the result is 31
        // to the fifth power, 28629151.
        int result = ((((super.hashCode() * 31 + 0) * 31 + 0) * 31 + 0) * 31 + 0) * 31;
        if (getDocument() != null) {
            i = getDocument().hashCode();
        }
        return result + i;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, Holder holder) {
        // The state listener runs before the base handler, and the same order holds in
        // onVisibilityChanged below.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, Holder holder) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }
}
