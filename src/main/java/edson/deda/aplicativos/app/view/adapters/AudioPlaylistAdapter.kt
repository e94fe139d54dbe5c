/*
 * Renders a fixed number of chapter rows for one book and highlights the row whose index is held
 * in lastClickedPosition. A tap on a row, or an outside call to updateItemForIndexChange, moves
 * that index. Both paths then call notifyItemChanged for the old and new rows, so onBindViewHolder
 * redraws them. Each bind takes the chapter title from PlayerData by position and shows either the
 * selected or the unselected container. A tap is passed on to the OnPlaylistItemClicked listener.
 */
package edson.deda.aplicativos.app.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import edson.deda.aplicativos.app.data.PlayerData
import edson.deda.aplicativos.databinding.ItemRvFragmentAudioBinding

class AudioPlaylistAdapter(
    private val context: Context,
    private val totalDeItems: Int,
    private val nomeDoLivro: String,
    private val nomeDoCapitulo: String,
    private val itemClickListener: OnPlaylistItemClicked,
    private val playerData: PlayerData
) : RecyclerView.Adapter<AudioPlaylistAdapter.PlaylistViewHolder>() {

    /**
     * Starts at 0, so the first row is drawn as selected before any tap.
     */
    private var lastClickedPosition: Int = 0

    interface OnPlaylistItemClicked {
        fun onItemClicked(nomeDoLivro: String, nomeDoCapitulo: String, numeroDoCapitulo: Int)
    }

    /**
     * The count is fixed when the adapter is built and does not follow later changes to
     * playerData.
     */
    override fun getItemCount(): Int = totalDeItems

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
        val binding = ItemRvFragmentAudioBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PlaylistViewHolder(binding, context)
    }

    /**
     * The old row is refreshed before the field is overwritten, so it rebinds as unselected;
     * moving from 2 to 5 rebinds rows 2 and 5.
     */
    fun updateItemForIndexChange(newIndex: Int) {
        if (lastClickedPosition != -1) {
            notifyItemChanged(lastClickedPosition)
        }
        lastClickedPosition = newIndex

        notifyItemChanged(newIndex)
    }

    override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
        val isSelected = position == lastClickedPosition

        val clickListener: (String, String, Int) -> Unit =
            { livro: String, capitulo: String, numeroDoCapitulo: Int ->
                val previousPosition = lastClickedPosition
                lastClickedPosition = holder.adapterPosition

                if (previousPosition != -1) {
                    notifyItemChanged(previousPosition)
                }
                notifyItemChanged(lastClickedPosition)

                itemClickListener.onItemClicked(livro, capitulo, numeroDoCapitulo)
            }

        holder.bind(nomeDoLivro, nomeDoCapitulo, position, playerData, isSelected, clickListener)
    }

    class PlaylistViewHolder(
        private val binding: ItemRvFragmentAudioBinding,
        val context: Context
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            nomeDoLivro: String,
            nomeDoCapitulo: String,
            numeroDoCapitulo: Int,
            playerData: PlayerData,
            isSelected: Boolean,
            clickListener: (String, String, Int) -> Unit
        ) {

            // The zero-based position indexes the comma-separated names; with "Intro,Part A" and
            // position 2, getOrNull gives null and the label becomes "Chapter 3".
            val capituloNome = playerData.nomeDoCapitulo?.split(",")?.getOrNull(numeroDoCapitulo)
                ?: "Chapter ${numeroDoCapitulo + 1}"

            if (isSelected) {
                binding.selectedContainer.visibility = View.VISIBLE
                binding.notSelectedContainer.visibility = View.GONE
            } else {
                binding.selectedContainer.visibility = View.GONE
                binding.notSelectedContainer.visibility = View.VISIBLE
            }

            val nomeDoCapituloFormatado = "$nomeDoLivro - $capituloNome"

            binding.bookNameSelected.text = nomeDoCapituloFormatado

            binding.bookNameNotSelected.text = nomeDoCapituloFormatado

            // The listener is set again on every bind, so a recycled view reports the row it now
            // shows.
            itemView.setOnClickListener {
                clickListener.invoke(nomeDoLivro, nomeDoCapitulo, numeroDoCapitulo)
            }
        }
    }
}
