/*
 * An application's name paired with its per-operating-system version entries.
 */
package com.fenbelia.mygfp.data.model.version

data class ApplicationInfo(val name: String, val operatingSystems: List<OperatingSystem>)
