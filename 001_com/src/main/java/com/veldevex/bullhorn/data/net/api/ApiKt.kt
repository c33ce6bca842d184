package com.veldevex.bullhorn.data.net.api
