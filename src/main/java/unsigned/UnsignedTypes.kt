/*
 * Answers questions about unsigned types using lookup tables built once, when the object
 * initializes, from UnsignedType.values(). A type counts as unsigned when its descriptor sits
 * directly in a package fragment named as the unsigned package and its name is one of the known
 * unsigned type names. A separate lookup maps an unsigned array's class id back to its element
 * class id.
 */
package unsigned

import descriptors.DeclarationDescriptor
import descriptors.PackageFragmentDescriptor
import names.ClassId
import names.Name
import types.KotlinType
import types.TypeUtils

object UnsignedTypes {
    /**
     * Keyed by each unsigned type's array class id, with the element class id as value. This is
     * the table getUnsignedClassIdByArrayClassId reads.
     */
    private val unsignedArrayByClassId = hashMapOf<ClassId, ClassId>()
    private val unsignedClassIdByArray = hashMapOf<ClassId, ClassId>()

    private val unsignedTypeNames = UnsignedType.values().map { it.typeName }.toSet()

    private val unsignedArrayShortNames =
        UnsignedType.values().mapTo(mutableSetOf()) { it.arrayClassId.shortClassName }

    init {
        for (unsignedType in UnsignedType.values()) {
            unsignedArrayByClassId[unsignedType.arrayClassId] = unsignedType.classId
            unsignedClassIdByArray[unsignedType.classId] = unsignedType.arrayClassId
        }
    }

    /**
     * Special types, and types whose constructor has no declaring descriptor, are never treated as
     * unsigned.
     */
    fun isUnsignedType(type: KotlinType): Boolean {
        if (TypeUtils.isSpecialType(type)) return false
        val descriptor = type.constructor.declarationDescriptor ?: return false
        return isUnsignedTypeDescriptor(descriptor)
    }

    fun isUnsignedTypeDescriptor(descriptor: DeclarationDescriptor): Boolean {
        val containingDeclaration = descriptor.containingDeclaration
        return containingDeclaration is PackageFragmentDescriptor &&
            containingDeclaration.fqName == StandardNames.unsignedPackageFqName &&
            descriptor.name in unsignedTypeNames
    }

    fun isUnsignedArrayShortName(name: Name): Boolean {
        return name in unsignedArrayShortNames
    }

    /**
     * Returns null for any class id that is not one of the unsigned array class ids.
     */
    fun getUnsignedClassIdByArrayClassId(arrayClassId: ClassId): ClassId? {
        return unsignedArrayByClassId[arrayClassId]
    }
}
