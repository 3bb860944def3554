/*
 * Declares a subclass of t_2 whose type argument is ContactViewModelFactory.
 */
package com.fenbelia.mygfp.app.profile.contact

import contact.ContactViewModelFactory
import w2.t_2

class ContactViewModelTypeToken : t_2<ContactViewModelFactory>()
