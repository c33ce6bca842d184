/*
 * Top-level config response; each section is nullable, so a missing JSON section arrives as null.
 */
package com.veldevex.bullhorn.data.net.config.model

data class AppConfigDto(
    val packages: List<AppConfigPackageDto>?,
    val api: List<AppConfigApiDto>?,
    val links: AppConfigLinksDto?,
)
