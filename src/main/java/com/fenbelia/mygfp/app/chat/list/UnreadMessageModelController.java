/*
 * Describes one chat row for an unread message, drawn with item_chat_message_unread and built on
 * UnreadMessageModelBase with the same MessageViewHolder type that read rows use. Content comes in
 * through setMessage3 and setCallback3, and each calls onMutation before delegating to the base
 * setters. addTo registers the model with debug validation, after which the pre-bind and post-bind
 * hooks verify that its hash code is unchanged. The message counts by value in equals and
 * hashCode, and the callback counts only by presence.
 */
package com.fenbelia.mygfp.app.chat.list;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.message.Message;

public class UnreadMessageModelController extends UnreadMessageModelBase implements GeneratedModel<MessageItemModel.MessageViewHolder> {

    @Override
    public void unbind(final UnreadMessageModelController.MessageViewHolder holder) {
        super.unbind(holder);
    }

    /**
     * The order matters: the model is added through the base addTo before addWithDebugValidation
     * records its hash code for later bind checks.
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
        if (!(o instanceof UnreadMessageModelController)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final UnreadMessageModelController that = (UnreadMessageModelController) o;
        // A callback that is set on both sides counts as equal whatever instance it is. Only set
        // versus unset makes the models differ.
        if ((getCallback() == null) != (that.getCallback() == null)) {
            return false;
        }
        // Two null messages are equal. Otherwise Message.equals decides.
        if (getMessage() != null ? !getMessage().equals(that.getMessage()) : that.getMessage() != null) {
            return false;
        }
        return true;
    }

    @Override
    protected int getDefaultLayout() {
        // The layout differs from the read-message row, while createNewHolder builds the same
        // MessageViewHolder type for both.
        return R.layout.item_chat_message_unread;
    }

    /**
     * onMutation is called before storing, so a model already handed to a controller is flagged
     * rather than silently changed.
     */
    public UnreadMessageModelController setCallback3(MessageClickListener callback) {
        this.onMutation();
        super.setCallback(callback);
        return this;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The four zero-valued steps only multiply by 31 each, giving 923521 × the base hash with
        // int wrap-around, before the real fields are mixed in.
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        // Presence-only, like equals, so two equal models always produce the same hash.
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
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final MessageItemModel.MessageViewHolder object, int position) {
        // Fires before binding and catches a change made between addTo and this bind at the given
        // position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public UnreadMessageModelController hide() {
        super.hide();
        return this;
    }

    @Override
    public UnreadMessageModelController id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public UnreadMessageModelController id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public UnreadMessageModelController id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public UnreadMessageModelController id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public UnreadMessageModelController id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public UnreadMessageModelController id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public UnreadMessageModelController layout(int arg1) {
        super.layout(arg1);
        return this;
    }

    public UnreadMessageModelController setMessage3(Message message) {
        this.onMutation();
        super.setMessage(message);
        return this;
    }

    @Override
    public String toString() {
        return "UnreadMessageModelController_{"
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
     * Both fields are cleared through the base setters, then super.reset restores the base
     * defaults.
     */
    @Override
    public UnreadMessageModelController reset() {
        super.setCallback(null);
        super.setMessage(null);
        super.reset();
        return this;
    }

    @Override
    public UnreadMessageModelController show() {
        super.show();
        return this;
    }

    @Override
    public UnreadMessageModelController show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public UnreadMessageModelController spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }
}
