/*
 * Epoxy list model for one hospitalization type row in item_simple_list. It pairs a
 * HospitalizationType, kept in the inherited type field, with a HospitalizationKindCallback stored
 * through setListener. The type and setCallback setters call onMutation before writing and return
 * this, as do the id, layout and show overrides, so rows can be built in one chain before addTo.
 * State recorded at addTo is checked again before and after each bind. Equality and hash compare
 * the type by value but the listener only by whether it is set.
 */
package com.fenbelia.mygfp.app.hospitalizationkind;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.EpoxyController;
import com.fenbelia.mygfp.R;
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType;

public class HospitalizationTypeModel_ extends HospitalizationTypeModel implements GeneratedModel<HospitalizationTypeModel.HospitalizationTypeHolder> {

    @Override
    public void addTo(EpoxyController modelCollector) {
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_simple_list;
    }

    @Override
    protected HospitalizationTypeHolder createNewHolder() {
        return new HospitalizationTypeHolder();
    }

    @Override
    public void handlePreBind(EpoxyViewHolder viewHolder, HospitalizationTypeHolder holder, int position) {
        // Fails if the model's state changed between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof HospitalizationTypeModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        HospitalizationTypeModel_ that = (HospitalizationTypeModel_) o;

        if (this.type != null) {
            if (!this.type.equals(that.type)) {
                return false;
            }
        } else if (that.type != null) {
            return false;
        }
        // The listener counts only by presence. Two rows with the same type and different non-null
        // listeners are equal, so Epoxy's diffing does not rebind a row just because its listener
        // object was replaced.
        return (getListener() == null) == (that.getListener() == null);
    }

    @Override
    public void handlePostBind(HospitalizationTypeHolder holder, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public String toString() {
        return "HospitalizationTypeModelController_{type=" + this.type + ", callback=" + getListener() + "}" + super.toString();
    }

    @Override
    public HospitalizationTypeModel_ reset() {
        // The type field is written directly and the listener through setListener, both before the
        // base reset.
        this.type = null;
        super.setListener(null);
        super.reset();
        return this;
    }

    /**
     * Named setCallback but stores through setListener, which getListener, equals and hashCode all
     * read.
     */
    public HospitalizationTypeModel_ setCallback(HospitalizationKindCallback hospitalizationKindCallback) {
        onMutation();
        super.setListener(hospitalizationKindCallback);
        return this;
    }

    public HospitalizationTypeModel_ type(HospitalizationType hospitalizationType) {
        onMutation();
        // Writes the inherited field directly; onMutation has to stay before it so a change after
        // addTo is still caught.
        this.type = hospitalizationType;
        return this;
    }

    @Override
    public HospitalizationTypeModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public HospitalizationTypeModel_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public HospitalizationTypeModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public HospitalizationTypeModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HospitalizationTypeModel_ id(CharSequence key1, long key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public HospitalizationTypeModel_ id(CharSequence key, CharSequence... otherKeys) {
        super.id(key, otherKeys);
        return this;
    }

    @Override
    public HospitalizationTypeModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HospitalizationTypeModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public void unbind(HospitalizationTypeHolder holder) {
        super.unbind(holder);
    }

    @Override
    public HospitalizationTypeModel_ show() {
        super.show();
        return this;
    }

    @Override
    public HospitalizationTypeModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public HospitalizationTypeModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode() * 31;
        // The hash follows equals: the type's hash or 0, then 1 if a listener is set and 0 if not.
        // With a base hash of 1, a null type and a listener set, the result is 31 to the sixth
        // power plus 1, 887503682.
        return (((((result + 0) * 31 + 0) * 31 + 0) * 31 + 0) * 31 + (this.type != null ? this.type.hashCode() : 0)) * 31 + (getListener() != null ? 1 : 0);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, HospitalizationTypeHolder holder) {
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, HospitalizationTypeHolder holder) {
        super.onVisibilityStateChanged(visibilityState, holder);
    }
}
