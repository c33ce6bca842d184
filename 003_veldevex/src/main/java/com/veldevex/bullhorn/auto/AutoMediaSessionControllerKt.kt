package com.veldevex.bullhorn.auto
