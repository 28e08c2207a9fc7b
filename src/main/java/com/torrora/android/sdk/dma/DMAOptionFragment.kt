/*
 * Shows a list of OptionItem rows, passed in through its arguments, in a ListView through
 * DMAOptionAdapter. The host activity calls refresh to redraw the list on demand.
 */
package com.torrora.android.sdk.dma

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.torrora.android.sdk.R
import com.sdk.ads.OptionItem

class DMAOptionFragment : Fragment() {
    private var adapter: DMAOptionAdapter? = null
    private var items: ArrayList<OptionItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The items come from arguments rather than a constructor, so they survive the system
        // recreating the fragment.
        arguments?.let {
            items = it.getParcelableArrayList("data_list")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.hw_dma_fragment_option, container, false)
        val listView = view.findViewById<ListView>(R.id.lv_option)
        // The adapter is built only when the fragment is attached and has items. Otherwise the
        // list stays empty and refresh does nothing.
        activity?.let { hostActivity ->
            items?.let { data ->
                adapter = DMAOptionAdapter(hostActivity, data)
                listView.adapter = adapter
            }
        }
        return view
    }

    fun refresh() {
        adapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Stores the list under "data_list", the key onCreate reads back.
         */
        fun newInstance(items: ArrayList<OptionItem>): DMAOptionFragment {
            val fragment = DMAOptionFragment()
            val args = Bundle()
            args.putParcelableArrayList("data_list", items)
            fragment.arguments = args
            return fragment
        }
    }
}
