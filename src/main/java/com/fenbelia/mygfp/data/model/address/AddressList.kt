/*
 * Wraps the addresses produced by AddressListAdapter.
 */
package com.fenbelia.mygfp.data.model.address

data class AddressList (val list: List<AddressInformation>)
