package collectionutil

// Adds the elements of [collection] to the receiver; a LinkedHashSet receiver is changed in place.
operator fun <T> Collection<T>?.plus(collection: Collection<T>): Collection<T>? =
    if (collection.isEmpty()) this else when {
        // A null receiver yields the argument itself, not a copy of it.
        this == null -> collection
        this is LinkedHashSet<T> -> {
            this.addAll(collection)
            this
        }
        else -> LinkedHashSet(this).apply { addAll(collection) }
    }
