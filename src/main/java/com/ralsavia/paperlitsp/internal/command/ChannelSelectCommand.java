/*
 * Handles a channel-selection request. execute closes the side menu and asks the list loader for
 * channels, passing itself as the callback. When the list arrives, onLoaded acts only if the
 * request path has exactly two segments. It then reads segment 1 as a numeric channel id, finds
 * the channel with that id and asks the navigator to show it with its title. An unknown id becomes
 * a CommandException, which is reported as a long Toast through onError.
 */
package com.ralsavia.paperlitsp.internal.command;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.Channel;
import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.issues.IssueListLoader;
import com.ralsavia.reader.navigation.IssueActions;

import java.util.List;

import javax.inject.Inject;

public class ChannelSelectCommand extends BaseCommand implements IssueListLoader.Callback {
    ChannelSelectCommand(FragmentActivity activity, String intentAction) {
        super(activity, intentAction);
        ComponentInjector.inject(this);
    }

    @Inject IssueActions navigator;
    @Inject IssueListLoader channelPresenter;

    /**
     * Segment index of the channel id and the largest segment count accepted. With segments [x,
     * 42] both checks pass and 42 is the id, while [x] and [x, 42, y] are ignored.
     */
    private final int channelIndex = 1;
    private final int argumentCount = 2;

    @Override public void execute() {
        navigator.closeSideMenu(activity);
        channelPresenter.loadList(this, true);
    }

    private boolean hasTooManyArgs() {
        List<String> args = getPathSegments();
        return !args.isEmpty() && args.size() > argumentCount;
    }

    private boolean hasChannelArg() {
        List<String> args = getPathSegments();
        return !args.isEmpty() && args.size() > channelIndex;
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric segment. That is not a
     * CommandException, so selectChannel does not turn it into a Toast.
     */
    public int getChannelId() {
        return Integer.valueOf(getPathSegments().get(channelIndex));
    }

    @Override public void onLoaded(ChannelList channels) {
        List<Channel> channelList = channels.getChannels();

        if (!hasTooManyArgs() && hasChannelArg()) {
            selectChannel(channelList);
        }
    }

    private void selectChannel(List<Channel> channels) {
        try {
            openChannel(findChannel(channels));
        } catch (BaseCommand.CommandException e) {
            onError(toErrorResult(e));
        }
    }

    private ErrorMessageSource toErrorResult(final Exception e) {
        return new ErrorMessageSource() {
            @Override
            public String getMessage() {
                return e.getMessage();
            }
        };
    }

    /**
     * A linear scan that returns the first channel whose id matches, so later duplicates are never
     * reached.
     */
    private Channel findChannel(List<Channel> channels) throws CommandException {
        int channelId = getChannelId();
        for (Channel channel : channels) {
            if (channel.getChannelId() == channelId) {
                return channel;
            }
        }
        throw new CommandException("Channel not found");
    }

    @Override
    public void onEmpty() {
        // do nothing
    }

    protected void openChannel(Channel channel) {
        navigator.showChannel(activity, getChannelId(), channel.getTitle());
    }

    @Override public void onError(ErrorMessageSource errorMessage) {
        Toast.makeText(activity, errorMessage.getMessage(), Toast.LENGTH_LONG).show();
    }
}
