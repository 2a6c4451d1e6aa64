/*
 * Builds its layout in code, a progress bar over a list, and binds both to the view model. The bar
 * shows only while status is LOADING, and each new bank list replaces the adapter with the banks'
 * names.
 */
package app.ui.main

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.data.aeps.LoadState

/** The AEPS start: the bank list of the configured provider, with progress while it loads. */
class MainActivity : AppCompatActivity() {
    lateinit var progress: ProgressBar
    lateinit var bankList: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progress = ProgressBar(this)
        bankList = ListView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(progress)
            addView(bankList)
        })
        // ViewModelProvider keeps the view model across a configuration change, and the observers,
        // tied to this activity's lifecycle, receive its latest values again.
        val viewModel = ViewModelProvider(this).get(MainActivityViewModel::class.java)
        viewModel.status.observe(this) { progress.visibility = if (it == LoadState.LOADING) View.VISIBLE else View.GONE }
        viewModel.banks.observe(this) { banks ->
            bankList.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, banks.map { it.name })
        }
    }
}
