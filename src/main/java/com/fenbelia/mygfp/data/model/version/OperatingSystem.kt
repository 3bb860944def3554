/*
 * One operating system name paired with a version string.
 */
package com.fenbelia.mygfp.data.model.version

data class OperatingSystem(val name: String, val version: String)
