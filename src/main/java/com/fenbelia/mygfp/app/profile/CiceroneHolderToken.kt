/*
 * Binds TypeToken to LocalCiceroneHolder, giving that generic type a concrete subclass.
 */
package com.fenbelia.mygfp.app.profile

import app.base.LocalCiceroneHolder
import app.inject.TypeToken

class CiceroneHolderToken : TypeToken<LocalCiceroneHolder>()
