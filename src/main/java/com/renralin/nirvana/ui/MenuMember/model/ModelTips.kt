/*
 * Mutable holder of a tip's id, two names and two Int image values.
 */
package com.renralin.nirvana.ui.MenuMember.model

class ModelTips(
        var tipsId :Int,
        var tipsName:String,
        var tipsDetailName:String,
        var tipsImg:Int,
        var tipsDetailImg:Int
)
