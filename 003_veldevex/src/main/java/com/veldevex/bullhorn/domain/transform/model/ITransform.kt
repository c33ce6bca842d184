package com.veldevex.bullhorn.domain.transform.model

/**
 * Empty marker interface; it declares no members for implementers to provide.
 */
interface ITransform
