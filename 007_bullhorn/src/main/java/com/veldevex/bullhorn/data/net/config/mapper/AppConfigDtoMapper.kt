/*
 * Converts the network config DTO into the domain AppConfig, carrying over only the link strings.
 */
package com.veldevex.bullhorn.data.net.config.mapper

import com.veldevex.bullhorn.data.net.config.model.AppConfigDto
import com.veldevex.bullhorn.domain.settings.model.AppConfig
import com.veldevex.bullhorn.domain.settings.model.AppConfigLinks

/**
 * When links is null, every field of the resulting AppConfigLinks is null; packages and api are
 * not read here.
 */
fun AppConfigDto.toDomain(): AppConfig = AppConfig(
    links = AppConfigLinks(
        termsOfUse = links?.termsOfUse,
        privacyPolicy = links?.privacyPolicy,
        privacyChoices = links?.privacyChoices,
        contacts = links?.contacts,
        support = links?.support,
        help = links?.help,
    ),
)
