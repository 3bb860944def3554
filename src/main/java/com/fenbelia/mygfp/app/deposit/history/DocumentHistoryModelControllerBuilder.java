/*
 * Declares the chainable setters for configuring one document history list item before it is added
 * to an Epoxy controller: its identity, layout, lifecycle and visibility listeners, grid span, and
 * the DocumentDto it shows. Each method returns the builder, so calls can be chained. The listener
 * types are bound to DocumentHistoryModelController_ and its Holder, the class that implements
 * this interface.
 */
package com.fenbelia.mygfp.app.deposit.history;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.fenbelia.mygfp.data.model.documents.DocumentDto;

public interface DocumentHistoryModelControllerBuilder {
    DocumentHistoryModelControllerBuilder id(long id);

    DocumentHistoryModelControllerBuilder id(long id1, long id2);

    DocumentHistoryModelControllerBuilder id(CharSequence key);

    DocumentHistoryModelControllerBuilder id(CharSequence key1, long key2);

    /**
     * Builds the identity from one key plus any number of further keys. Epoxy matches items across
     * list updates by id, so the keys chosen here decide which old row a new one replaces.
     */
    DocumentHistoryModelControllerBuilder id(CharSequence key, CharSequence... otherKeys);

    DocumentHistoryModelControllerBuilder id(Number... ids);

    DocumentHistoryModelControllerBuilder layout(int layoutRes);

    DocumentHistoryModelControllerBuilder onBind(OnModelBoundListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> listener);

    DocumentHistoryModelControllerBuilder onUnbind(OnModelUnboundListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> listener);

    DocumentHistoryModelControllerBuilder onVisibilityChanged(OnModelVisibilityChangedListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> listener);

    DocumentHistoryModelControllerBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<DocumentHistoryModelController_, DocumentHistoryModelController.Holder> listener);

    DocumentHistoryModelControllerBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

    /**
     * This is the only content setter; the implementing class calls onMutation before it stores
     * the document.
     */
    DocumentHistoryModelControllerBuilder document(DocumentDto document);
}
