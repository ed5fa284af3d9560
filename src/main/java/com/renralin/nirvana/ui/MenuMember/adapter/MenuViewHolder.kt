/*
 * Fills one item_tab_menu cell with a notice dot, an icon chosen by menu id, the menu name, and
 * padding that depends on how many cells the grid has. bind needs a BaseActivity context, because
 * it casts the context to get display metrics and convertDpToPx. The dot block shows either a
 * plain dot or a badge number, and every path that shows neither ends in the catch, which hides
 * the block. MenuAdapter reads itemView through getItemView to put its click listener on btnMenu.
 */
package com.renralin.nirvana.ui.MenuMember.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renralin.nirvana.BaseActivity
import com.renralin.nirvana.R
import com.renralin.nirvana.ui.MenuMember.model.MenuMember
import com.renralin.nirvana.utils.Configs
import com.bumptech.glide.Glide

class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    
    constructor(parent: ViewGroup) : this (
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tab_menu, parent, false)
    )

    fun bind(modelMenu: MenuMember, itemCount : Int, context : Context, position : Int) {

        val baseActivity = context as BaseActivity

        val blockDotNotice = itemView.findViewById<RelativeLayout>(R.id.blockDotNotice)
        val tvDotNotice = itemView.findViewById<TextView>(R.id.tvDotNotice)

        // The throws below send the "no dot" cases into the catch. The catch also takes any other
        // exception in this block, such as menu_badge failing to convert to a number, so each of
        // these cases ends with the block hidden.
        try {

            when (modelMenu.menu_active) {
                "1" -> {
                    // An active menu shows a plain 14dp dot with no text: at a density of 3.0 that
                    // is 42px square, and at 1.5 it is 21px.
                    val layoutParams = blockDotNotice.layoutParams
                    layoutParams.width = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        14f,
                        baseActivity.resources.displayMetrics)
                        .toInt()

                    layoutParams.height = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        14f,
                        baseActivity.resources.displayMetrics)
                        .toInt()

                    blockDotNotice.layoutParams = layoutParams
                    blockDotNotice.visibility = View.VISIBLE
                    tvDotNotice.text = ""
                }
                "0" -> {
                    // An inactive menu shows its badge count in a larger 18dp dot (54px at density
                    // 3.0), but only when the count is above zero; a badge of "0" hides the dot.
                    if (modelMenu.menu_badge.toInt() > 0) {
                        val layoutParams = blockDotNotice.layoutParams
                        layoutParams.width = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            18f,
                            baseActivity.resources.displayMetrics)
                            .toInt()

                        layoutParams.height = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            18f,
                            baseActivity.resources.displayMetrics)
                            .toInt()

                        blockDotNotice.layoutParams = layoutParams
                        blockDotNotice.visibility = View.VISIBLE
                        tvDotNotice.text = modelMenu.menu_badge

                    } else {
                        throw Exception()
                    }
                }
                else -> {
                    // Any menu_active value other than "1" or "0" hides the dot.
                    throw Exception()
                }
            }

        } catch (e: Exception) {
            val blockDotNotice = itemView.findViewById<RelativeLayout>(R.id.blockDotNotice)
            blockDotNotice.visibility = View.GONE
        }

        //SET ICON
        when (modelMenu.menu_id.toInt()) {
            Configs.MenuPayment -> { setIconMenu(R.drawable.ic_menu_payment) }
            Configs.MenuHouseProgress -> { setIconMenu(R.drawable.ic_menu_houseprogress) }
            Configs.MenuPrivilege -> { setIconMenu(R.drawable.ic_menu_privilege) }
            Configs.MenuBeyondService -> { setIconMenu(R.drawable.ic_menu_beyondsevice) }
            Configs.MenuHomeCare -> { setIconMenu(R.drawable.ic_menu_repair) }
            Configs.MenuReport -> { setIconMenu(R.drawable.ic_menu_compaint) }
            Configs.MenuNewsEvent -> { setIconMenu(R.drawable.ic_menu_blog) }
            Configs.MenuTips -> { setIconMenu(R.drawable.ic_menu_tip) }
            Configs.MenuAddMember -> { setIconMenu(R.drawable.ic_menu_addmember) }
            Configs.MenuChatRoom -> { setIconMenu(R.drawable.ic_menu_chat) }
            Configs.MenuMailParcel -> { setIconMenu(R.drawable.ic_menu_mail) }
            Configs.MenuSmartLiving -> { setIconMenu(R.drawable.ic_menu_smart) }
            Configs.MenuJuristic -> { setIconMenu(R.drawable.ic_menu_juristic) }
            // These last two icons get inner padding of 5 and 6 through convertDpToPx; every other
            // menu keeps the padding set in the layout.
            Configs.MenuEmergencyCall -> { itemView.findViewById<ImageView>(R.id.ivMenuIcon).setPadding(baseActivity.convertDpToPx(context,5), baseActivity.convertDpToPx(context,5), baseActivity.convertDpToPx(context,5), baseActivity.convertDpToPx(context,5))
                    setIconMenu(R.drawable.ic_memmenu_phone_direct) }
            Configs.MenuProjectNirvana -> { itemView.findViewById<ImageView>(R.id.ivMenuIcon).setPadding(baseActivity.convertDpToPx(context,6), baseActivity.convertDpToPx(context,6), baseActivity.convertDpToPx(context,6), baseActivity.convertDpToPx(context,6))
                    setIconMenu(R.drawable.ic_menu_project_nirvana) }
        }

        //SET NAME MENU
        val menuName = itemView.findViewById<TextView>(R.id.tvMenuName)
        menuName.text = modelMenu.menu_name

        // The fewer the cells, the taller each one is. Up to 6 items use vertical padding 32, 7 to
        // 9 items use 22, and 10 or more use 6, with horizontal padding 6 in every case. For
        // example, 8 items take the 22 branch.
        if(itemCount <= 6){
            itemView.findViewById<View>(R.id.btnMenu) .setPadding(baseActivity.convertDpToPx(context,6), baseActivity.convertDpToPx(context,32), baseActivity.convertDpToPx(context,6), baseActivity.convertDpToPx(context,32))

        }else if(itemCount <= 9){
            itemView.findViewById<View>(R.id.btnMenu) .setPadding(baseActivity.convertDpToPx(context,6), baseActivity.convertDpToPx(context,22), baseActivity.convertDpToPx(context,6), baseActivity.convertDpToPx(context,22))

        }else{
            itemView.findViewById<View>(R.id.btnMenu) .setPadding(baseActivity.convertDpToPx(context,6), baseActivity.convertDpToPx(context,6), baseActivity.convertDpToPx(context,6), baseActivity.convertDpToPx(context,6))

        }

    }

    /**
     * Loads the drawable resource through Glide as a bitmap into ivMenuIcon.
     */
    private fun setIconMenu(drawable: Int) {
        Glide.with(itemView.context)
            .asBitmap()
            .load(drawable)
            .into(itemView.findViewById<ImageView>(R.id.ivMenuIcon))
    }

    /**
     * Lets MenuAdapter find btnMenu in this cell to set its click listener.
     */
    fun getItemView(): View {
        return itemView
    }
}
