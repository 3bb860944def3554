/*
 * List of applications with versions, plus a separate total count.
 */
package com.fenbelia.mygfp.data.model.version

data class ApplicationsVersions(val applications: List<ApplicationInfo>, val total: Long)
