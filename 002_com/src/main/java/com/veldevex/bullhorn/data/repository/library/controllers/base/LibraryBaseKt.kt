package com.veldevex.bullhorn.data.repository.library.controllers.base
