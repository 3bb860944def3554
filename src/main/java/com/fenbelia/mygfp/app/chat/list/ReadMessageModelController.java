/*
 * Describes one chat row for a message already read, drawn with item_chat_message and built on
 * ReadMessageModelBase with a MessageViewHolder. setMessage2 and setCallback2 are the chaining
 * setters, and each calls onMutation before writing through the base setters. addTo registers the
 * model for debug validation, and both bind hooks check that the hash code has not moved since
 * then. Equality uses the message by value and the click callback only by whether it is present.
 */
package com.fenbelia.mygfp.app.chat.list;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.message.Message;

public class ReadMessageModelController extends ReadMessageModelBase implements GeneratedModel<MessageItemModel.MessageViewHolder> {

    @Override
    public void unbind(final ReadMessageModelController.MessageViewHolder holder) {
        super.unbind(holder);
    }

    /**
     * super.addTo must run first so the model belongs to the controller. addWithDebugValidation
     * then captures the hash code that the bind hooks test.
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
        if (!(o instanceof ReadMessageModelController)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final ReadMessageModelController that = (ReadMessageModelController) o;
        // Only the presence of the callback is compared, so a new listener instance on each
        // rebuild does not make the row count as changed.
        if ((getCallback() == null) != (that.getCallback() == null)) {
            return false;
        }
        // The message is compared null-safely: both null counts as equal, and exactly one null
        // counts as different.
        if (getMessage() != null ? !getMessage().equals(that.getMessage()) : that.getMessage() != null) {
            return false;
        }
        return true;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_chat_message;
    }

    /**
     * The odd name leaves the inherited setCallback unshadowed. onMutation runs before the write
     * so a change after adding can be detected.
     */
    public ReadMessageModelController setCallback2(MessageClickListener callback) {
        this.onMutation();
        super.setCallback(callback);
        return this;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // These steps multiply by 31 four times without adding any data, which scales the base
        // hash by 923521 modulo int overflow.
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        // The callback contributes 1 or 0 to match equals, which only checks presence.
        result = 31 * result + (getCallback() != null ? 1 : 0);
        result = 31 * result + (getMessage() != null ? getMessage().hashCode() : 0);
        return result;
    }

    @Override
    protected MessageItemModel.MessageViewHolder createNewHolder() {
        return new MessageItemModel.MessageViewHolder();
    }

    @Override
    public void handlePostBind(final MessageItemModel.MessageViewHolder object, int position) {
        // Runs after binding; a bind that altered the message or the callback's presence changes
        // the hash and triggers this report.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final MessageItemModel.MessageViewHolder object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public ReadMessageModelController hide() {
        super.hide();
        return this;
    }

    @Override
    public ReadMessageModelController id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ReadMessageModelController id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public ReadMessageModelController id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ReadMessageModelController id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public ReadMessageModelController id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public ReadMessageModelController id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public ReadMessageModelController layout(int arg1) {
        super.layout(arg1);
        return this;
    }

    /**
     * setMessage2 follows the same pattern: it validates the mutation first, then delegates
     * storage to the base setMessage.
     */
    public ReadMessageModelController setMessage2(Message message) {
        this.onMutation();
        super.setMessage(message);
        return this;
    }

    @Override
    public String toString() {
        return "ReadMessageModelController_{"
                + "callback=" + getCallback()
                + ", message=" + getMessage()
                + "}" + super.toString();
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, MessageItemModel.MessageViewHolder object) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, MessageItemModel.MessageViewHolder object) {
        super.onVisibilityStateChanged(visibilityState, object);
    }

    /**
     * Callback and message are nulled through the base setters before the base reset clears the
     * shared model state.
     */
    @Override
    public ReadMessageModelController reset() {
        super.setCallback(null);
        super.setMessage(null);
        super.reset();
        return this;
    }

    @Override
    public ReadMessageModelController show() {
        super.show();
        return this;
    }

    @Override
    public ReadMessageModelController show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public ReadMessageModelController spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }
}
