package app.goals.ui5

import app.goals4.JoinedGoalUiModel
import com.norvolio.progressBar.GoalProgressBar

// A goal at 100 percent or marked completed is shown as done instead of as a partial bar.
fun GoalProgressBar.bindGoalToProgressBar(joinedGoalUiModel: JoinedGoalUiModel) {
    setValueText(joinedGoalUiModel.valueText ?: "")
    // A missing percent counts as 0, so an untracked goal shows empty unless completed.
    val trackedPercent = joinedGoalUiModel.progressPercent ?: 0
    if (trackedPercent < 100 && !joinedGoalUiModel.isCompleted) {
        setProgress(trackedPercent)
    } else {
        setDone()
    }
}
