/*
 * Reads a MODE flag string one char at a time with a small state machine and records one command
 * per flag letter after the first sign. '+' and '-' switch between adding and removing; 'o' and
 * 'v' become op or voice changes and any other letter becomes a NopeOperation, so '+ob-v' yields
 * AddOp, NopeOperation, RemoveVoice in that order. The inner state classes share this parser's
 * state and commands fields, so everything fed to one parser accumulates. Each command applies to
 * a clone of a user and gives null when nothing changed.
 */
package com.ixnevio.azubutv.screens.channel.chat.common;

import java.util.LinkedList;
import java.util.List;

public class ModeParser {
    
    private ParserState state = new UnknowParserState();
    
    private List<ModeUserCommand> commands = new LinkedList<>(); 
    
    public void processChar(char c) {
        
        state.processChar(c);
    }

    public List<ModeUserCommand> getCommands() {
        return commands;
    }
    
    public abstract class ModeUserCommand {
        
        /**
         * Works on a clone so the source user is never changed; returns null for a null source or
         * when the status set stayed as it was, e.g. AddOp on a user who is already OP.
         */
        public IRCUser apply(IRCUser source) {
            IRCUser result =  null;
            if (source != null) {
                result = source.clone();
                if (!applyModeStatus(result)) {
                    result = null;
                }   
            }
            
            return result;
        }
        
        protected abstract boolean applyModeStatus(IRCUser user);
    }
    
    private abstract class ParserState {
        
        abstract void processChar(char c);
    
    }

    
    public class NopeOperation extends ModeUserCommand {

        @Override
        protected boolean applyModeStatus(IRCUser user) {
            // Always reports no change, so apply always returns null; it keeps the command list at
            // one entry per flag letter.
            return false;
        }
    }
    
    private class UnknowParserState extends ParserState {

        @Override
        void processChar(char c) {
            // Any char before the first sign is dropped, so 'ov' alone yields no commands.
            switch (c) {
                case '+':
                    state = new AddState();
                    break;
                case '-':
                    state = new RemoveState();
                    break;
            }
        }
    }
    
    private class AddState extends ParserState {

        @Override
        void processChar(char c) {
            switch (c) {
                case 'o':
                    commands.add(new AddOp());
                    break;
                case 'v':
                    commands.add(new AddVoice());
                    break;
                case '+':
                    break;
                case '-':
                    state = new RemoveState();
                    break;
                default:
                    commands.add(new NopeOperation());
            }
        }
    }
    
    
    private class RemoveState extends ParserState {

        @Override
        void processChar(char c) {
            switch(c) {
                case 'o':
                    commands.add(new RemoveOp());
                    break;
                case 'v':
                    commands.add(new RemoveVoice());
                    break;
                case '+':
                    state = new AddState();
                    break;
                case '-':
                    break;
                default:
                    commands.add(new NopeOperation());
            }
        }
    }
    
    private class AddOp extends ModeUserCommand {

        @Override
        protected boolean applyModeStatus(IRCUser user) {
            return user.addStatus(IRCUser.Status.OP);
        }
    }
    
    private class RemoveOp extends ModeUserCommand {

        @Override
        protected boolean applyModeStatus(IRCUser user) {
            return user.removeStatus(IRCUser.Status.OP);
        }
    }
    
    private class AddVoice extends ModeUserCommand {
        @Override
        protected boolean applyModeStatus(IRCUser user) {
            return user.addStatus(IRCUser.Status.VOICE);
        }
    }
    
    private class RemoveVoice extends ModeUserCommand {
        @Override
        protected boolean applyModeStatus(IRCUser user) {
            return user.removeStatus(IRCUser.Status.VOICE);
        }
    }
}
