package com.veldevex.bullhorn.ui.view
