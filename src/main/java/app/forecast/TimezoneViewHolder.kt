package app.forecast

import androidx.recyclerview.widget.RecyclerView
import app.databinding.WorldClockItemBinding

/** One world clock row of [TimezoneAdapter]. */
class TimezoneViewHolder(@JvmField val binding: WorldClockItemBinding) : RecyclerView.ViewHolder(binding.root)
