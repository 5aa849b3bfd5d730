package com.lanvezo.widget.live;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxProgram;
import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.widget.utils.PatternUtils;

import java.util.List;

/**
 * The schedule of a JX channel (type 1) or category (type 2) that plays now, the one before it,
 * and the title to show. The update methods always return a wrapper; its schedule is null when
 * there is nothing to show.
 */
public class JxScheduleWrapper {
    public JxSchedule schedule;
    public JxSchedule preSchedule;
    public String pragromTitle;
    public int type;
    /** The data the wrapper was built from, so it can be brought up to date later. */
    private JxChannel channel;
    private JxCategory category;

    public static JxScheduleWrapper updateDetailChannel(JxChannel channel) {
        JxScheduleWrapper wrapper = new JxScheduleWrapper();
        wrapper.type = 1;
        wrapper.channel = channel;
        if (channel != null) {
            fillCurrent(wrapper, channel.getSchedules());
            if (wrapper.schedule != null) {
                wrapper.pragromTitle = wrapper.schedule.getName();
            }
        }
        return wrapper;
    }

    /** Brings a channel wrapper to the current time; null gives an empty channel wrapper. */
    public static JxScheduleWrapper updateDetailChannel(JxScheduleWrapper wrapper) {
        return updateDetailChannel(wrapper == null ? null : wrapper.channel);
    }

    public static JxScheduleWrapper updateDetailCategroy(JxCategory category) {
        JxScheduleWrapper wrapper = new JxScheduleWrapper();
        wrapper.type = 2;
        wrapper.category = category;
        if (category != null && category.getPrograms() != null && !category.getPrograms().isEmpty()) {
            // The category's first program is the one on air, as on the category's live page.
            JxProgram program = category.getPrograms().get(0);
            if (program != null) {
                fillCurrent(wrapper, program.getSchedules());
                if (wrapper.schedule != null) {
                    String programName = program.getProgramName();
                    String name = wrapper.schedule.getName();
                    wrapper.pragromTitle = (programName == null ? "" : programName) + (name == null ? "" : name);
                }
            }
        }
        return wrapper;
    }

    /** Brings a category wrapper to the current time; null gives an empty category wrapper. */
    public static JxScheduleWrapper updateDetailCategroy(JxScheduleWrapper wrapper) {
        return updateDetailCategroy(wrapper == null ? null : wrapper.category);
    }

    private static void fillCurrent(JxScheduleWrapper wrapper, List<JxSchedule> schedules) {
        if (schedules != null && !schedules.isEmpty()) {
            PatternUtils.binarysearchKey(wrapper, schedules, (int) (System.currentTimeMillis() / 1000));
        }
    }

    @Override
    public String toString() {
        return "JxScheduleWrapper{type=" + type
                + ", pragromTitle=" + pragromTitle
                + ", schedule=" + (schedule == null ? null : schedule.getName())
                + ", preSchedule=" + (preSchedule == null ? null : preSchedule.getName())
                + "}";
    }
}
