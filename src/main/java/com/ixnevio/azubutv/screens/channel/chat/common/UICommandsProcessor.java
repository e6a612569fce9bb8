/*
 * Recognizes the chat "clear" command in incoming messages and turns it into a UI clear event with
 * the code 1063. An event goes out only when the sender is an operator on the target channel, and
 * an optional second word names the user whose messages are cleared. Static helpers build parser
 * results and test text for the command without any channel context.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import com.ixnevio.azubutv.utils.Tools;

public class UICommandsProcessor {

    public static final String INCOMING_COMMAND_CLS = "clear";

    private UICommunicator uiCommunicator;
    private ChannelsHolder channels;

    public UICommandsProcessor(UICommunicator processor, ChannelsHolder channels) {
        this.uiCommunicator = processor;
        this.channels = channels;
    }

    public boolean processUICommand(IRCStringParser.ParserResult toProceed) {
	    /*
	     Clear command, optionally followed by the nick whose messages are to be cleared.
	     Only channel operators may issue it.
	    */

        boolean result = false;

        // The command word is taken from the message text; other words mean the message is not a
        // UI command.
        String command = IRCStringParser.parseIncomingCommand(toProceed.getText());
        if (INCOMING_COMMAND_CLS.equals(command)) {
            // Set before the operator check, so a clear from a non-operator is still reported as
            // handled and is dropped silently.
            result = true;
            if (channels.isUserChannelOperatorOnChannel(toProceed.getNickName(), toProceed.getMessageTarget())) {
                String commandUser = ColorsParser.removeSpecials(toProceed.getText());
                // Splits the text on spaces after special characters are removed: "clear bob"
                // targets "bob", while "clear" alone clears with a null person.
                String[] patsItems = commandUser.split(" ");
                String userLogin = null;
                if (patsItems.length > 1) {
                    userLogin = patsItems[1];
                }

                if (Tools.isNullOrEmpty(userLogin)) {
                    uiCommunicator.sendChatInfoToUI(1063, toProceed.getMessageTarget(), (String) null);
                } else {
                    uiCommunicator.sendChatInfoToUI(1063, toProceed.getMessageTarget(), new IRCUser(userLogin));
                }
            }
        }

        return result;
    }

    /**
     * Builds a result with only target, nick and text set, and no command.
     */
    public static IRCStringParser.ParserResult buildParserResult(String messageTarget, String nickName, String text) {
        IRCStringParser.ParserResult parserResult = new IRCStringParser.ParserResult();

        parserResult.setMessageTarget(messageTarget);
        parserResult.setNickName(nickName);
        parserResult.setText(text);

        return parserResult;
    }

    public static boolean isUiCommand(String text) {
        // Same command test as processUICommand, without the operator check.
        String command = IRCStringParser.parseIncomingCommand(text);
        return INCOMING_COMMAND_CLS.equals(command);
    }
}
