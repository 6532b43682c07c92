/*
 * Defines the lite protocol-buffer messages of a small wire protocol: Login carries two strings,
 * LoginReply a flag and a text, and Data is an envelope pairing a DataType number with a one-of
 * slot that holds either a PageUpdate (a page number, a repeated list of Card entries and a long)
 * or a PageUpdateReply flag. Every message keeps a frozen shared default instance that seeds its
 * Builder and its parser, and a Builder changes fields only through copyOnWrite followed by the
 * message's private setters. Reading runs through dynamicMethod's MERGE_FROM_STREAM tag loop,
 * while writeTo and getSerializedSize emit fields in field-number order and leave out any field
 * still at its zero, false or empty value.
 */
package com.norlelor.tv.push.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public final class Wire {
	/**
	 * Private, so the holder is never instantiated; it only groups static nested types.
	 */
	private Wire() {
	}

	public static void registerAllExtensions(
			ExtensionRegistryLite registry) {
	}

	/**
	 * Read-only view implemented both by LoginReply and by its Builder, so code that only reads
	 * can accept either one.
	 */
	public interface LoginReplyOrBuilder
			extends
			MessageLiteOrBuilder {

		/**
		 * <code>optional bool result = 1;</code>
		 */
		boolean getResult();

		/**
		 * <code>optional string message = 2;</code>
		 */
		String getMessage();

		/**
		 * <code>optional string message = 2;</code>
		 */
		ByteString
		getMessageBytes();
	}

	/**
	 * 登录反馈
	 */
	public static final class LoginReply extends
			GeneratedMessageLite<
					LoginReply, LoginReply.Builder> implements
			LoginReplyOrBuilder {
		public static final int MESSAGE_FIELD_NUMBER = 2;
		/**
		 * Created lazily under the class lock in dynamicMethod's GET_PARSER case; volatile so a
		 * thread that sees it non-null also sees a fully built parser.
		 */
		private static volatile Parser<LoginReply> PARSER;
		public static final int RESULT_FIELD_NUMBER = 1;
		/**
		 * Shared empty message used as the template for newBuilder and as the prototype for every
		 * parseFrom overload; the static block below freezes it before any caller can reach it.
		 */
		private static final LoginReply DEFAULT_INSTANCE = new LoginReply();
		private boolean result_;
		/**
		 * Starts empty and cannot become null through either setter, since both reject null;
		 * writeTo relies on that when it calls isEmpty.
		 */
		private String message_ = "";

		static {
			// Marks the default immutable, so sharing it between builders and parsers cannot let
			// one caller's edits leak into another's.
			DEFAULT_INSTANCE.makeImmutable();
		}

		// Use LoginReply.newBuilder() to construct.
		private LoginReply() {
		}

		/**
		 * <code>optional bool result = 1;</code>
		 */
		@Override
		public boolean getResult() {
			return result_;
		}

		/**
		 * Private: outside code changes the field only through Builder.setResult, which copies the
		 * instance first.
		 */
		private void setResult(boolean value) {
			result_ = value;
		}

		private void clearResult() {
			result_ = false;
		}

		/**
		 * <code>optional string message = 2;</code>
		 */
		@Override
		public String getMessage() {
			return message_;
		}

		/**
		 * <code>optional string message = 2;</code>
		 */
		@Override
		public ByteString
		getMessageBytes() {
			// Encodes the string to UTF-8 on every call and returns a new ByteString; nothing is
			// cached, so repeated calls repeat the work.
			return ByteString.copyFromUtf8(message_);
		}

		private void setMessage(String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			message_ = value;
		}

		private void clearMessage() {
			// Resets to the default instance's value, so a cleared message writes no field 2,
			// exactly like one that was never set.
			message_ = getDefaultInstance().getMessage();
		}

		private void setMessageBytes(ByteString value) {
			if (value == null) {
				throw new NullPointerException();
			}
			// Rejects byte strings that are not valid UTF-8 before decoding, so the field only
			// ever holds text that encodes back to the same bytes.
			checkByteStringIsUtf8(value);
			message_ = value.toStringUtf8();
		}

		@Override
		public void writeTo(CodedOutputStream output)
				throws IOException {
			// Fields at their default are skipped: a false result writes nothing, so a reply with
			// false and an empty message serializes to zero bytes and parses back to the same
			// values.
			if (result_) {
				output.writeBool(1, result_);
			}
			if (!message_.isEmpty()) {
				output.writeString(2, getMessage());
			}
		}

		@Override
		public int getSerializedSize() {
			// memoizedSerializedSize is -1 until first computed; later calls return the cached
			// number, so the answer assumes the fields do not change after the first size query.
			int size = memoizedSerializedSize;
			if (size == -1) {
				size = 0;
				if (result_) {
					// Worked example: result true costs one tag byte (8) plus one value byte, so
					// 2; a message of "ok" adds tag, length and two bytes, 4 more, for a total of
					// 6.
					size += CodedOutputStream
							.computeBoolSize(1, result_);
				}
				if (!message_.isEmpty()) {
					size += CodedOutputStream
							.computeStringSize(2, getMessage());
				}
				memoizedSerializedSize = size;
			}
			return size;
		}

		/**
		 * Every parseFrom overload hands DEFAULT_INSTANCE to the runtime as the prototype; the
		 * runtime makes a fresh instance and fills it through dynamicMethod's MERGE_FROM_STREAM
		 * case, and malformed input surfaces as InvalidProtocolBufferException.
		 */
		public static LoginReply parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static LoginReply parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static LoginReply parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static LoginReply parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static LoginReply parseFrom(InputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static LoginReply parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		/**
		 * Reads a varint length prefix and then exactly that many bytes as one message, so several
		 * messages can be sent back to back on one InputStream.
		 */
		public static LoginReply parseDelimitedFrom(InputStream input)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}

		public static LoginReply parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static LoginReply parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static LoginReply parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Builder newBuilder() {
			// A builder over the shared default; the first setter call copies it, so the default
			// itself stays untouched.
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(LoginReply prototype) {
			// Starts from the default and merges the prototype in, so every non-default field of
			// the prototype is copied into the new builder.
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		// Lite runtime entry point for building, merging, parsing and visiting.
		@Override
		protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
			// Single dispatch point the lite runtime calls for creation, merging, parsing and
			// parser lookup; o starts as this for cases that return the message itself.
			Object o = this;
			switch (method) {
				case NEW_MUTABLE_INSTANCE:
					o = new LoginReply();
					break;
				// A non-null result reports the message as initialized; with no required fields
				// the answer is the same for every instance.
				case IS_INITIALIZED:
					o = DEFAULT_INSTANCE;
					break;
				case MAKE_IMMUTABLE:
					// Nothing to freeze: the fields are a boolean and a String, both immutable
					// values.
					o = null;
					break;
				case NEW_BUILDER:
					o = new Builder();
					break;
				case VISIT: {
					// The visitor receives the two messages' values in pairs and returns what this
					// message keeps; each call passes a presence flag beside the value.
					GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
					LoginReply other = (LoginReply) arg1;
					// The value doubles as its own presence flag, so false counts as unset; under
					// the merge visitor a false in other leaves this value as it was.
					result_ = visitor.visitBoolean(result_, result_, other.result_, other.result_);
					// An empty string counts as unset here, so merging in a reply whose message is
					// empty keeps this message's text.
					message_ = visitor.visitString(!message_.isEmpty(), message_, !other.message_.isEmpty(),
							other.message_);
					if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
					}
					break;
				}
				case MERGE_FROM_STREAM: {
					CodedInputStream input = (CodedInputStream) arg0;
					ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
					boolean done = false;
					// Reads tag after tag until the input ends or a group end is met; fields may
					// arrive in any order, and a field seen twice keeps the later value.
					while (!done) {
						try {
							// readTag returns 0 at the end of the input, which ends the loop.
							int tag = input.readTag();
							switch (tag) {
								case 0:
									done = true;
									break;
								// Tag 8 is field 1 with wire type 0 (1 shifted left by 3, or 0),
								// the varint form a bool uses.
								case 8: {
									result_ = input.readBool();
									break;
								}
								// Tag 18 is field 2 with wire type 2 (2 shifted left by 3 is 16,
								// plus 2), a length-prefixed string; invalid UTF-8 makes
								// readStringRequireUtf8 throw.
								case 18: {
									message_ = input.readStringRequireUtf8();
									break;
								}
								default: {
									// Unknown field numbers, and known numbers arriving with an
									// unexpected wire type, are skipped and dropped; skipField
									// returns false on an end-group tag, which also stops the
									// loop.
									if (!input.skipField(tag)) {
										done = true;
									}
									break;
								}
							}
						} catch (InvalidProtocolBufferException e) {
							// dynamicMethod cannot throw checked exceptions, so the parse error is
							// wrapped in a RuntimeException; setUnfinishedMessage attaches the
							// partly filled message for callers that want what was read so far.
							throw new RuntimeException(e.setUnfinishedMessage(this));
						} catch (IOException e) {
							// Other I/O failures become an InvalidProtocolBufferException carrying
							// the same text, so callers see one failure type either way.
							throw new RuntimeException(
									new InvalidProtocolBufferException(
											e.getMessage()).setUnfinishedMessage(this));
						}
					}
				}
				// fall through
				case GET_DEFAULT_INSTANCE:
					// MERGE_FROM_STREAM has no break and falls into this case, so after parsing
					// the method returns the default instance rather than the filled message.
					o = DEFAULT_INSTANCE;
					break;
				case GET_PARSER:
					// Double-checked creation: the unsynchronized read is the fast path, and the
					// second check under the class lock keeps racing threads from storing two
					// parsers.
					if (PARSER == null) {
						synchronized (LoginReply.class) {
							if (PARSER == null) {
								PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
							}
						}
					}
					o = PARSER;
					break;
				default:
					// Any operation not handled above fails loudly instead of returning a wrong
					// object.
					throw new UnsupportedOperationException();
			}
			return o;
		}

		public static LoginReply getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static Parser<LoginReply> parser() {
			// Goes through getParserForType, which reaches the GET_PARSER case and its lazily
			// created parser.
			return DEFAULT_INSTANCE.getParserForType();
		}

		/**
		 * 登录反馈
		 */
		public static final class Builder extends
				GeneratedMessageLite.Builder<
						LoginReply, Builder>
				implements
				LoginReplyOrBuilder {
			private Builder() {
				// The builder starts out pointing at the shared default; copyOnWrite gives it a
				// private instance before the first change.
				super(DEFAULT_INSTANCE);
			}

			/**
			 * <code>optional bool result = 1;</code>
			 */
			@Override
			public boolean getResult() {
				// Reads go straight to the current instance without copying.
				return instance.getResult();
			}

			/**
			 * <code>optional bool result = 1;</code>
			 */
			public Builder setResult(boolean value) {
				// copyOnWrite has to come before the private setter; without it the change could
				// land in an instance already returned by build(), or in the shared default.
				copyOnWrite();
				instance.setResult(value);
				return this;
			}

			/**
			 * <code>optional bool result = 1;</code>
			 */
			public Builder clearResult() {
				copyOnWrite();
				instance.clearResult();
				return this;
			}

			/**
			 * <code>optional string message = 2;</code>
			 */
			@Override
			public String getMessage() {
				return instance.getMessage();
			}

			/**
			 * <code>optional string message = 2;</code>
			 */
			@Override
			public ByteString
			getMessageBytes() {
				// Goes through the message's getter, so a new UTF-8 ByteString is made on each
				// call.
				return instance.getMessageBytes();
			}

			/**
			 * <code>optional string message = 2;</code>
			 */
			public Builder setMessage(
					String value) {
				copyOnWrite();
				// A null value throws NullPointerException only after copyOnWrite has run, so the
				// builder may already hold its own copy, but its field values are unchanged.
				instance.setMessage(value);
				return this;
			}

			/**
			 * <code>optional string message = 2;</code>
			 */
			public Builder clearMessage() {
				copyOnWrite();
				instance.clearMessage();
				return this;
			}

			/**
			 * <code>optional string message = 2;</code>
			 */
			public Builder setMessageBytes(
					ByteString value) {
				copyOnWrite();
				instance.setMessageBytes(value);
				return this;
			}
		}
	}

	/**
	 * <pre>
	 * 登录
	 * </pre>
	 */
	public interface LoginOrBuilder
			extends
			MessageLiteOrBuilder {

		/**
		 * <code>optional string uniqueID = 1;</code>
		 */
		String getUniqueId();

		/**
		 * <code>optional string uniqueID = 1;</code>
		 */
		ByteString
		getUniqueIdBytes();

		/**
		 * <code>optional string code = 2;</code>
		 */
		String getCode();

		/**
		 * <code>optional string code = 2;</code>
		 */
		ByteString
		getCodeBytes();
	}

	/**
	 * <pre>
	 * 登录
	 * </pre>
	 */
	public static final class Login extends
			GeneratedMessageLite<
					Login, Login.Builder> implements
			LoginOrBuilder {
		public static final int CODE_FIELD_NUMBER = 2;
		private static volatile Parser<Login> PARSER;
		public static final int UNIQUEID_FIELD_NUMBER = 1;
		private static final Login DEFAULT_INSTANCE = new Login();
		/**
		 * Both strings start empty and the setters reject null, so the isEmpty checks in writeTo
		 * and getSerializedSize always have a string to test.
		 */
		private String uniqueId_ = "";
		private String code_ = "";

		static {
			DEFAULT_INSTANCE.makeImmutable();
		}

		// Use Login.newBuilder() to construct.
		private Login() {
		}

		/**
		 * <code>optional string uniqueID = 1;</code>
		 */
		@Override
		public String getUniqueId() {
			return uniqueId_;
		}

		/**
		 * <code>optional string uniqueID = 1;</code>
		 */
		@Override
		public ByteString
		getUniqueIdBytes() {
			// Re-encodes to UTF-8 on each call; the stored form is the String.
			return ByteString.copyFromUtf8(uniqueId_);
		}

		private void setUniqueId(String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			uniqueId_ = value;
		}

		private void clearUniqueId() {
			uniqueId_ = getDefaultInstance().getUniqueId();
		}

		private void setUniqueIdBytes(ByteString value) {
			if (value == null) {
				throw new NullPointerException();
			}
			// Only valid UTF-8 is accepted, matching what readStringRequireUtf8 enforces when
			// parsing.
			checkByteStringIsUtf8(value);
			uniqueId_ = value.toStringUtf8();
		}

		/**
		 * <code>optional string code = 2;</code>
		 */
		@Override
		public String getCode() {
			return code_;
		}

		/**
		 * <code>optional string code = 2;</code>
		 */
		@Override
		public ByteString
		getCodeBytes() {
			return ByteString.copyFromUtf8(code_);
		}

		private void setCode(String value) {
			if (value == null) {
				throw new NullPointerException();
			}
			code_ = value;
		}

		private void clearCode() {
			// Resets to the default instance's value, so the field is left out on the next write.
			code_ = getDefaultInstance().getCode();
		}

		private void setCodeBytes(ByteString value) {
			if (value == null) {
				throw new NullPointerException();
			}
			checkByteStringIsUtf8(value);
			code_ = value.toStringUtf8();
		}

		@Override
		public void writeTo(CodedOutputStream output)
				throws IOException {
			// Worked example: uniqueId "abc" with an empty code serializes to 5 bytes (tag 10,
			// length 3, then the three characters); code is left out entirely.
			if (!uniqueId_.isEmpty()) {
				output.writeString(1, getUniqueId());
			}
			if (!code_.isEmpty()) {
				output.writeString(2, getCode());
			}
		}

		@Override
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size == -1) {
				size = 0;
				if (!uniqueId_.isEmpty()) {
					// computeStringSize counts the tag, the varint length and the UTF-8 byte count
					// rather than the character count, so a character needing two UTF-8 bytes adds
					// two.
					size += CodedOutputStream
							.computeStringSize(1, getUniqueId());
				}
				if (!code_.isEmpty()) {
					size += CodedOutputStream
							.computeStringSize(2, getCode());
				}
				memoizedSerializedSize = size;
			}
			return size;
		}

		public static Login parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			// Parses one Login from the whole ByteString, starting from the shared default as
			// prototype.
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static Login parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static Login parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static Login parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static Login parseFrom(InputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static Login parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Login parseDelimitedFrom(InputStream input)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}

		public static Login parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Login parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static Login parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(Login prototype) {
			// Copies each non-empty string of the prototype into a fresh builder.
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		// Lite runtime entry point for building, merging, parsing and visiting.
		@Override
		protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
			Object o = this;
			switch (method) {
				case NEW_MUTABLE_INSTANCE:
					o = new Login();
					break;
				case IS_INITIALIZED:
					o = DEFAULT_INSTANCE;
					break;
				case MAKE_IMMUTABLE:
					o = null;
					break;
				case NEW_BUILDER:
					o = new Builder();
					break;
				case VISIT: {
					GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
					Login other = (Login) arg1;
					// Non-empty strings count as present, so under the merge visitor an empty
					// uniqueId in other does not wipe this one.
					uniqueId_ = visitor.visitString(!uniqueId_.isEmpty(), uniqueId_, !other.uniqueId_.isEmpty(),
							other.uniqueId_);
					code_ = visitor.visitString(!code_.isEmpty(), code_, !other.code_.isEmpty(), other.code_);
					if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
					}
					break;
				}
				case MERGE_FROM_STREAM: {
					CodedInputStream input = (CodedInputStream) arg0;
					ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
					boolean done = false;
					while (!done) {
						try {
							int tag = input.readTag();
							switch (tag) {
								case 0:
									done = true;
									break;
								// Tag 10 is field 1 with wire type 2 (8 plus 2), so uniqueId is
								// read as a length-prefixed UTF-8 string; a field-1 varint would
								// land in the default branch and be skipped.
								case 10: {
									uniqueId_ = input.readStringRequireUtf8();
									break;
								}
								// Tag 18 is field 2, length-prefixed: the code string.
								case 18: {
									code_ = input.readStringRequireUtf8();
									break;
								}
								default: {
									if (!input.skipField(tag)) {
										done = true;
									}
									break;
								}
							}
						} catch (InvalidProtocolBufferException e) {
							throw new RuntimeException(e.setUnfinishedMessage(this));
						} catch (IOException e) {
							throw new RuntimeException(
									new InvalidProtocolBufferException(
											e.getMessage()).setUnfinishedMessage(this));
						}
					}
				}
				// fall through
				case GET_DEFAULT_INSTANCE:
					// Reached both directly and by falling through from MERGE_FROM_STREAM; either
					// way the shared default is returned.
					o = DEFAULT_INSTANCE;
					break;
				case GET_PARSER:
					// Same double-checked creation as in the other messages, locked on
					// Login.class.
					if (PARSER == null) {
						synchronized (Login.class) {
							if (PARSER == null) {
								PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
							}
						}
					}
					o = PARSER;
					break;
				default:
					throw new UnsupportedOperationException();
			}
			return o;
		}

		public static Login getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static Parser<Login> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}

		/**
		 * <pre>
		 * 登录
		 * </pre>
		 */
		public static final class Builder extends
				GeneratedMessageLite.Builder<
						Login, Builder>
				implements
				LoginOrBuilder {
			private Builder() {
				// Begins on the shared default and copies it on the first change.
				super(DEFAULT_INSTANCE);
			}

			/**
			 * <code>optional string uniqueID = 1;</code>
			 */
			@Override
			public String getUniqueId() {
				return instance.getUniqueId();
			}

			/**
			 * <code>optional string uniqueID = 1;</code>
			 */
			@Override
			public ByteString
			getUniqueIdBytes() {
				return instance.getUniqueIdBytes();
			}

			/**
			 * <code>optional string uniqueID = 1;</code>
			 */
			public Builder setUniqueId(
					String value) {
				// Copy first, then set; a null value throws from the message's setter.
				copyOnWrite();
				instance.setUniqueId(value);
				return this;
			}

			/**
			 * <code>optional string uniqueID = 1;</code>
			 */
			public Builder clearUniqueId() {
				copyOnWrite();
				instance.clearUniqueId();
				return this;
			}

			/**
			 * <code>optional string uniqueID = 1;</code>
			 */
			public Builder setUniqueIdBytes(
					ByteString value) {
				copyOnWrite();
				instance.setUniqueIdBytes(value);
				return this;
			}

			/**
			 * <code>optional string code = 2;</code>
			 */
			@Override
			public String getCode() {
				return instance.getCode();
			}

			/**
			 * <code>optional string code = 2;</code>
			 */
			@Override
			public ByteString
			getCodeBytes() {
				return instance.getCodeBytes();
			}

			/**
			 * <code>optional string code = 2;</code>
			 */
			public Builder setCode(
					String value) {
				// Same copy-then-set order as the other setters; null is rejected by
				// Login.setCode.
				copyOnWrite();
				instance.setCode(value);
				return this;
			}

			/**
			 * <code>optional string code = 2;</code>
			 */
			public Builder clearCode() {
				copyOnWrite();
				instance.clearCode();
				return this;
			}

			/**
			 * <code>optional string code = 2;</code>
			 */
			public Builder setCodeBytes(
					ByteString value) {
				copyOnWrite();
				instance.setCodeBytes(value);
				return this;
			}
		}
	}

	public interface DataOrBuilder
			extends
			MessageLiteOrBuilder {

		int getTypeValue();

		Wire.DataType getType();

		Wire.PageUpdate getPageUpdate();

		Wire.PageUpdateReply getPageUpdateReply();

		Wire.Data.MsgCase getMsgCase();
	}

	/**
	 * Envelope message: type_ carries a DataType number, while msgCase_ and msg_ together form a
	 * one-of that holds at most one of a PageUpdate or a PageUpdateReply.
	 */
	public static final class Data extends
			GeneratedMessageLite<
					Data, Data.Builder> implements
			DataOrBuilder {
		public static final int PAGEUPDATEREPLY_FIELD_NUMBER = 3;
		public static final int PAGEUPDATE_FIELD_NUMBER = 2;
		private static volatile Parser<Data> PARSER;
		public static final int TYPE_FIELD_NUMBER = 1;
		private static final Data DEFAULT_INSTANCE = new Data();
		/**
		 * Holds the message of the active one-of case: null when msgCase_ is 0, a PageUpdate when
		 * it is 2, a PageUpdateReply when it is 3.
		 */
		private Object msg_;
		/**
		 * Raw enum number rather than a DataType, so numbers with no constant survive a parse and
		 * are written back unchanged.
		 */
		private int type_;
		/**
		 * Field number of the active case (2 or 3), or 0 for none; the setters, mergers and
		 * clearers assign it together with msg_.
		 */
		private int msgCase_ = 0;

		static {
			DEFAULT_INSTANCE.makeImmutable();
		}

		// Use Data.newBuilder() to construct.
		private Data() {
		}

		/**
		 * Names the one-of cases by their field numbers, with MSG_NOT_SET as 0.
		 */
		public enum MsgCase
				implements Internal.EnumLite {
			PAGEUPDATE(2),
			PAGEUPDATEREPLY(3),
			MSG_NOT_SET(0);
			private final int value;

			MsgCase(int value) {
				this.value = value;
			}

			/**
			 * @deprecated Use {@link #forNumber(int)} instead.
			 */
			@Deprecated
			public static MsgCase valueOf(int value) {
				return forNumber(value);
			}

			/**
			 * Maps 2, 3 and 0 to cases and any other number to null.
			 */
			public static MsgCase forNumber(int value) {
				switch (value) {
					case 2:
						return PAGEUPDATE;
					case 3:
						return PAGEUPDATEREPLY;
					case 0:
						return MSG_NOT_SET;
					default:
						return null;
				}
			}

			@Override
			public int getNumber() {
				return this.value;
			}
		}

		@Override
		public MsgCase getMsgCase() {
			// msgCase_ is only ever assigned 0, 2, 3 or another Data's msgCase_, so this lookup
			// does not yield null.
			return MsgCase.forNumber(
					msgCase_);
		}

		/**
		 * Drops whichever case is active; the type number is not touched.
		 */
		private void clearMsg() {
			msgCase_ = 0;
			msg_ = null;
		}

		@Override
		public int getTypeValue() {
			return type_;
		}

		@Override
		public Wire.DataType getType() {
			// Worked example: type_ 1 maps to PAGE_UPDATE_REPLY, while type_ 7 has no constant, so
			// forNumber gives null and this getter reports UNRECOGNIZED; getTypeValue still
			// returns 7.
			Wire.DataType result = Wire.DataType.forNumber(type_);
			return result == null ? Wire.DataType.UNRECOGNIZED : result;
		}

		private void setTypeValue(int value) {
			// Stores any int unchecked, including numbers that no DataType constant has.
			type_ = value;
		}

		private void setType(Wire.DataType value) {
			if (value == null) {
				throw new NullPointerException();
			}
			// Stores the constant's number, so getType and getTypeValue agree afterwards.
			type_ = value.getNumber();
		}

		private void clearType() {
			// 0 is PAGE_UPDATE's number, so a cleared type reads back as PAGE_UPDATE.
			type_ = 0;
		}

		@Override
		public Wire.PageUpdate getPageUpdate() {
			// Returns the stored PageUpdate only when case 2 is active and the empty default
			// otherwise, so callers use getMsgCase to tell an empty update from an absent one.
			if (msgCase_ == 2) {
				return (Wire.PageUpdate) msg_;
			}
			return Wire.PageUpdate.getDefaultInstance();
		}

		private void setPageUpdate(Wire.PageUpdate value) {
			if (value == null) {
				throw new NullPointerException();
			}
			// Setting one case replaces whatever was held: a PageUpdateReply in msg_ is dropped
			// when a PageUpdate is set.
			msg_ = value;
			msgCase_ = 2;
		}

		private void setPageUpdate(
				Wire.PageUpdate.Builder builderForValue) {
			// The builder is built at call time, so later edits to that builder do not reach this
			// message; a null builder fails with NullPointerException at build().
			msg_ = builderForValue.build();
			msgCase_ = 2;
		}

		private void mergePageUpdate(Wire.PageUpdate value) {
			// Merges field by field only when a PageUpdate other than the default is already
			// active, comparing by reference; otherwise, including when a PageUpdateReply is held,
			// the value simply replaces msg_.
			if (msgCase_ == 2 &&
					msg_ != Wire.PageUpdate.getDefaultInstance()) {
				msg_ = Wire.PageUpdate.newBuilder((Wire.PageUpdate) msg_)
						.mergeFrom(value).buildPartial();
			} else {
				msg_ = value;
			}
			msgCase_ = 2;
		}

		private void clearPageUpdate() {
			// Acts only when case 2 is active, so clearing the PageUpdate leaves a held
			// PageUpdateReply untouched.
			if (msgCase_ == 2) {
				msgCase_ = 0;
				msg_ = null;
			}
		}

		@Override
		public Wire.PageUpdateReply getPageUpdateReply() {
			// Same rule as getPageUpdate: the empty default is returned unless case 3 is active.
			if (msgCase_ == 3) {
				return (Wire.PageUpdateReply) msg_;
			}
			return Wire.PageUpdateReply.getDefaultInstance();
		}

		private void setPageUpdateReply(Wire.PageUpdateReply value) {
			if (value == null) {
				throw new NullPointerException();
			}
			// Replaces any held PageUpdate along with its case.
			msg_ = value;
			msgCase_ = 3;
		}

		private void setPageUpdateReply(
				Wire.PageUpdateReply.Builder builderForValue) {
			msg_ = builderForValue.build();
			msgCase_ = 3;
		}

		private void mergePageUpdateReply(Wire.PageUpdateReply value) {
			// Same merge-or-replace rule as mergePageUpdate, keyed on case 3.
			if (msgCase_ == 3 &&
					msg_ != Wire.PageUpdateReply.getDefaultInstance()) {
				msg_ = Wire.PageUpdateReply.newBuilder((Wire.PageUpdateReply) msg_)
						.mergeFrom(value).buildPartial();
			} else {
				msg_ = value;
			}
			msgCase_ = 3;
		}

		private void clearPageUpdateReply() {
			// A no-op unless case 3 is active.
			if (msgCase_ == 3) {
				msgCase_ = 0;
				msg_ = null;
			}
		}

		@Override
		public void writeTo(CodedOutputStream output)
				throws IOException {
			// PAGE_UPDATE's number 0 is the enum default, so an envelope of that type writes no
			// field 1 at all; any other number, including ones with no constant, is written as it
			// is.
			if (type_ != Wire.DataType.PAGE_UPDATE.getNumber()) {
				output.writeEnum(1, type_);
			}
			// msgCase_ holds a single value, so at most one of these two branches writes.
			if (msgCase_ == 2) {
				output.writeMessage(2, (Wire.PageUpdate) msg_);
			}
			if (msgCase_ == 3) {
				output.writeMessage(3, (Wire.PageUpdateReply) msg_);
			}
		}

		@Override
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size == -1) {
				size = 0;
				// Worked example: type PAGE_UPDATE_REPLY with a reply whose result is true: field
				// 1 costs 2 bytes, and the 2-byte nested reply wrapped with tag 26 and a length
				// byte adds 4, for a total of 6.
				if (type_ != Wire.DataType.PAGE_UPDATE.getNumber()) {
					size += CodedOutputStream
							.computeEnumSize(1, type_);
				}
				if (msgCase_ == 2) {
					size += CodedOutputStream
							.computeMessageSize(2, (Wire.PageUpdate) msg_);
				}
				if (msgCase_ == 3) {
					size += CodedOutputStream
							.computeMessageSize(3, (Wire.PageUpdateReply) msg_);
				}
				memoizedSerializedSize = size;
			}
			return size;
		}

		public static Data parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static Data parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static Data parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static Data parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static Data parseFrom(InputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static Data parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Data parseDelimitedFrom(InputStream input)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}

		public static Data parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Data parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static Data parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(Data prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		// Lite runtime entry point for building, merging, parsing and visiting.
		@Override
		protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
			Object o = this;
			switch (method) {
				case NEW_MUTABLE_INSTANCE:
					o = new Data();
					break;
				case IS_INITIALIZED:
					o = DEFAULT_INSTANCE;
					break;
				case MAKE_IMMUTABLE:
					o = null;
					break;
				case NEW_BUILDER:
					o = new Builder();
					break;
				case VISIT: {
					GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
					Data other = (Data) arg1;
					// Nonzero counts as present, so under the merge visitor a PAGE_UPDATE (0) in
					// other leaves this type as it was.
					type_ = visitor.visitInt(type_ != 0, type_, other.type_ != 0, other.type_);
					// Dispatches on other's case: visitOneofMessage is told whether this message
					// holds the same case, so the merge visitor merges two PageUpdates but
					// replaces a message of the other case.
					switch (other.getMsgCase()) {
						case PAGEUPDATE: {
							msg_ = visitor.visitOneofMessage(msgCase_ == 2, msg_, other.msg_);
							break;
						}
						case PAGEUPDATEREPLY: {
							msg_ = visitor.visitOneofMessage(msgCase_ == 3, msg_, other.msg_);
							break;
						}
						case MSG_NOT_SET: {
							// Other holds nothing; the visitor only learns whether this message
							// holds something.
							visitor.visitOneofNotSet(msgCase_ != 0);
							break;
						}
						default:
							break;
					}
					// After merging, this message takes other's case when other has one; when
					// other has none it keeps its own case and value.
					if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE && other.msgCase_ != 0) {
						msgCase_ = other.msgCase_;
					}
					break;
				}
				case MERGE_FROM_STREAM: {
					CodedInputStream input = (CodedInputStream) arg0;
					ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
					boolean done = false;
					while (!done) {
						try {
							int tag = input.readTag();
							switch (tag) {
								case 0:
									done = true;
									break;
								case 8: {
									// Stored raw without validation; getType maps unknown numbers
									// to UNRECOGNIZED when read.
									int rawValue = input.readEnum();
									type_ = rawValue;
									break;
								}
								case 18: {
									Wire.PageUpdate.Builder subBuilder = null;
									// When a PageUpdate is already held, its builder is kept so
									// the entry just read is merged into it instead of replacing
									// it.
									if (msgCase_ == 2) {
										subBuilder = ((Wire.PageUpdate) msg_).toBuilder();
									}
									msg_ =
											input.readMessage(Wire.PageUpdate.parser(), extensionRegistry);
									// Worked example: two field-2 entries, the first with pageID 3
									// and the second with only lastUpdatedAt set, end up as one
									// PageUpdate holding both values, with their card lists
									// joined.
									if (subBuilder != null) {
										subBuilder.mergeFrom((Wire.PageUpdate) msg_);
										msg_ = subBuilder.buildPartial();
									}
									// Set after reading, so a field-2 entry that follows a
									// PageUpdateReply discards the reply.
									msgCase_ = 2;
									break;
								}
								// Tag 26 is field 3 length-prefixed (3 shifted left by 3 is 24,
								// plus 2): the PageUpdateReply slot, merged the same way.
								case 26: {
									Wire.PageUpdateReply.Builder subBuilder = null;
									if (msgCase_ == 3) {
										subBuilder = ((Wire.PageUpdateReply) msg_).toBuilder();
									}
									msg_ =
											input.readMessage(Wire.PageUpdateReply.parser(), extensionRegistry);
									if (subBuilder != null) {
										subBuilder.mergeFrom((Wire.PageUpdateReply) msg_);
										msg_ = subBuilder.buildPartial();
									}
									msgCase_ = 3;
									break;
								}
								default: {
									if (!input.skipField(tag)) {
										done = true;
									}
									break;
								}
							}
						} catch (InvalidProtocolBufferException e) {
							throw new RuntimeException(e.setUnfinishedMessage(this));
						} catch (IOException e) {
							throw new RuntimeException(
									new InvalidProtocolBufferException(
											e.getMessage()).setUnfinishedMessage(this));
						}
					}
				}
				// fall through
				case GET_DEFAULT_INSTANCE:
					o = DEFAULT_INSTANCE;
					break;
				case GET_PARSER:
					if (PARSER == null) {
						// Double-checked creation locked on Data.class.
						synchronized (Data.class) {
							if (PARSER == null) {
								PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
							}
						}
					}
					o = PARSER;
					break;
				default:
					throw new UnsupportedOperationException();
			}
			return o;
		}

		public static Data getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static Parser<Data> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}

		public static final class Builder extends
				GeneratedMessageLite.Builder<
						Data, Builder>
				implements
				DataOrBuilder {
			private Builder() {
				super(DEFAULT_INSTANCE);
			}

			@Override
			public MsgCase
			getMsgCase() {
				return instance.getMsgCase();
			}

			/**
			 * Drops whichever case is held and leaves the type number unchanged.
			 */
			public Builder clearMsg() {
				copyOnWrite();
				instance.clearMsg();
				return this;
			}

			@Override
			public int getTypeValue() {
				return instance.getTypeValue();
			}

			/**
			 * Writes any int as the type number with no check against DataType.
			 */
			public Builder setTypeValue(int value) {
				copyOnWrite();
				instance.setTypeValue(value);
				return this;
			}

			@Override
			public Wire.DataType
			getType() {
				return instance.getType();
			}

			public Builder setType(Wire.DataType value) {
				copyOnWrite();
				instance.setType(value);
				return this;
			}

			public Builder clearType() {
				copyOnWrite();
				instance.clearType();
				return this;
			}

			@Override
			public
			Wire.PageUpdate getPageUpdate() {
				return instance.getPageUpdate();
			}

			public Builder setPageUpdate(Wire.PageUpdate value) {
				copyOnWrite();
				instance.setPageUpdate(value);
				return this;
			}

			/**
			 * The given builder is built now; editing it later changes nothing in this envelope.
			 */
			public Builder setPageUpdate(
					Wire.PageUpdate.Builder builderForValue) {
				copyOnWrite();
				instance.setPageUpdate(builderForValue);
				return this;
			}

			public Builder mergePageUpdate(Wire.PageUpdate value) {
				// Merges into a PageUpdate already held, otherwise replaces the held case.
				copyOnWrite();
				instance.mergePageUpdate(value);
				return this;
			}

			public Builder clearPageUpdate() {
				copyOnWrite();
				instance.clearPageUpdate();
				return this;
			}

			@Override
			public
			Wire.PageUpdateReply getPageUpdateReply() {
				return instance.getPageUpdateReply();
			}

			public Builder setPageUpdateReply(Wire.PageUpdateReply value) {
				copyOnWrite();
				instance.setPageUpdateReply(value);
				return this;
			}

			public Builder setPageUpdateReply(
					Wire.PageUpdateReply.Builder builderForValue) {
				copyOnWrite();
				instance.setPageUpdateReply(builderForValue);
				return this;
			}

			public Builder mergePageUpdateReply(Wire.PageUpdateReply value) {
				copyOnWrite();
				instance.mergePageUpdateReply(value);
				return this;
			}

			public Builder clearPageUpdateReply() {
				copyOnWrite();
				instance.clearPageUpdateReply();
				return this;
			}
		}
	}

	public interface PageUpdateReplyOrBuilder
			extends
			MessageLiteOrBuilder {

		/**
		 * <code>optional bool result = 1;</code>
		 */
		boolean getResult();
	}

	/**
	 * One-field acknowledgement message: a single boolean, written only when true.
	 */
	public static final class PageUpdateReply extends
			GeneratedMessageLite<
					PageUpdateReply, PageUpdateReply.Builder>
			implements
			PageUpdateReplyOrBuilder {
		private static volatile Parser<PageUpdateReply> PARSER;
		public static final int RESULT_FIELD_NUMBER = 1;
		private static final PageUpdateReply DEFAULT_INSTANCE = new PageUpdateReply();
		private boolean result_;

		static {
			DEFAULT_INSTANCE.makeImmutable();
		}

		// Use PageUpdateReply.newBuilder() to construct.
		private PageUpdateReply() {
		}

		/**
		 * <code>optional bool result = 1;</code>
		 */
		@Override
		public boolean getResult() {
			return result_;
		}

		private void setResult(boolean value) {
			result_ = value;
		}

		private void clearResult() {
			result_ = false;
		}

		@Override
		public void writeTo(CodedOutputStream output)
				throws IOException {
			// A false result writes nothing, so a default reply is zero bytes long and, inside
			// Data, its entry carries only its tag and a zero length.
			if (result_) {
				output.writeBool(1, result_);
			}
		}

		@Override
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size == -1) {
				size = 0;
				if (result_) {
					// computeBoolSize(1, true) is 2: one tag byte and one value byte.
					size += CodedOutputStream
							.computeBoolSize(1, result_);
				}
				memoizedSerializedSize = size;
			}
			return size;
		}

		public static PageUpdateReply parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static PageUpdateReply parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static PageUpdateReply parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static PageUpdateReply parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static PageUpdateReply parseFrom(InputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static PageUpdateReply parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static PageUpdateReply parseDelimitedFrom(InputStream input)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}

		public static PageUpdateReply parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static PageUpdateReply parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static PageUpdateReply parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(PageUpdateReply prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		// Lite runtime entry point for building, merging, parsing and visiting.
		@Override
		protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
			Object o = this;
			switch (method) {
				case NEW_MUTABLE_INSTANCE:
					o = new PageUpdateReply();
					break;
				case IS_INITIALIZED:
					o = DEFAULT_INSTANCE;
					break;
				case MAKE_IMMUTABLE:
					o = null;
					break;
				case NEW_BUILDER:
					o = new Builder();
					break;
				case VISIT: {
					GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
					PageUpdateReply other = (PageUpdateReply) arg1;
					// false counts as unset, so merging a false reply into a true one keeps true.
					result_ = visitor.visitBoolean(result_, result_, other.result_, other.result_);
					if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
					}
					break;
				}
				case MERGE_FROM_STREAM: {
					CodedInputStream input = (CodedInputStream) arg0;
					ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
					boolean done = false;
					while (!done) {
						try {
							int tag = input.readTag();
							switch (tag) {
								case 0:
									done = true;
									break;
								// Tag 8 is field 1 as a varint, the only field this message reads;
								// every other tag is skipped.
								case 8: {
									result_ = input.readBool();
									break;
								}
								default: {
									if (!input.skipField(tag)) {
										done = true;
									}
									break;
								}
							}
						} catch (InvalidProtocolBufferException e) {
							throw new RuntimeException(e.setUnfinishedMessage(this));
						} catch (IOException e) {
							throw new RuntimeException(
									new InvalidProtocolBufferException(
											e.getMessage()).setUnfinishedMessage(this));
						}
					}
				}
				// fall through
				case GET_DEFAULT_INSTANCE:
					o = DEFAULT_INSTANCE;
					break;
				case GET_PARSER:
					if (PARSER == null) {
						synchronized (PageUpdateReply.class) {
							if (PARSER == null) {
								// Double-checked creation locked on PageUpdateReply.class.
								PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
							}
						}
					}
					o = PARSER;
					break;
				default:
					throw new UnsupportedOperationException();
			}
			return o;
		}

		public static PageUpdateReply getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static Parser<PageUpdateReply> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}

		public static final class Builder extends
				GeneratedMessageLite.Builder<
						PageUpdateReply, Builder>
				implements
				PageUpdateReplyOrBuilder {
			private Builder() {
				super(DEFAULT_INSTANCE);
			}

			/**
			 * <code>optional bool result = 1;</code>
			 */
			@Override
			public boolean getResult() {
				return instance.getResult();
			}

			/**
			 * <code>optional bool result = 1;</code>
			 */
			public Builder setResult(boolean value) {
				// Copy first, then set, as in every builder here.
				copyOnWrite();
				instance.setResult(value);
				return this;
			}

			/**
			 * <code>optional bool result = 1;</code>
			 */
			public Builder clearResult() {
				copyOnWrite();
				instance.clearResult();
				return this;
			}
		}
	}

	public interface PageUpdateOrBuilder
			extends
			MessageLiteOrBuilder {

		/**
		 * <code>optional int32 pageID = 1;</code>
		 */
		int getPageID();

		/**
		 * Cards in the order they were read or added; the same list also serves as the
		 * CardOrBuilder list.
		 */
		List<Wire.PageUpdate.Card>
		getCardsList();

		Wire.PageUpdate.Card getCards(int index);

		int getCardsCount();

		/**
		 * <code>optional int64 lastUpdatedAt = 3;</code>
		 */
		long getLastUpdatedAt();
	}

	/**
	 * Message with a page number, a repeated list of Card entries and a long; each field is set
	 * and written independently.
	 */
	public static final class PageUpdate extends
			GeneratedMessageLite<
					PageUpdate, PageUpdate.Builder> implements
			PageUpdateOrBuilder {
		public static final int CARDS_FIELD_NUMBER = 2;
		public static final int LASTUPDATEDAT_FIELD_NUMBER = 3;
		public static final int PAGEID_FIELD_NUMBER = 1;
		private static volatile Parser<PageUpdate> PARSER;
		private static final PageUpdate DEFAULT_INSTANCE = new PageUpdate();
		private int bitField0_;
		private long lastUpdatedAt_;
		private int pageID_;
		/**
		 * Starts as the runtime's shared empty list, which cannot be modified; each mutator copies
		 * it first through ensureCardsIsMutable.
		 */
		private Internal.ProtobufList<Wire.PageUpdate.Card> cards_ = emptyProtobufList();

		static {
			DEFAULT_INSTANCE.makeImmutable();
		}

		// Use PageUpdate.newBuilder() to construct.
		private PageUpdate() {
		}

		/**
		 * Nested entry of the card list: an int id and a long, both written only when nonzero.
		 */
		public static final class Card extends
				GeneratedMessageLite<
						Card, Card.Builder>
				implements
				CardOrBuilder {
			public static final int ID_FIELD_NUMBER = 1;
			public static final int LASTUPDATEDAT_FIELD_NUMBER = 2;
			private static volatile Parser<Card> PARSER;
			/**
			 * Frozen empty Card that seeds Card builders and parsers.
			 */
			private static final Card DEFAULT_INSTANCE = new Card();
			private int id_;
			private long lastUpdatedAt_;

			static {
				DEFAULT_INSTANCE.makeImmutable();
			}

			// Use Card.newBuilder() to construct.
			private Card() {
			}

			/**
			 * <code>optional int32 id = 1;</code>
			 */
			@Override
			public int getId() {
				return id_;
			}

			private void setId(int value) {
				id_ = value;
			}

			private void clearId() {
				id_ = 0;
			}

			/**
			 * <code>optional int64 lastUpdatedAt = 2;</code>
			 */
			@Override
			public long getLastUpdatedAt() {
				return lastUpdatedAt_;
			}

			private void setLastUpdatedAt(long value) {
				lastUpdatedAt_ = value;
			}

			private void clearLastUpdatedAt() {
				lastUpdatedAt_ = 0L;
			}

			@Override
			public void writeTo(CodedOutputStream output)
					throws IOException {
				// Worked example: id 5 writes tag 8 and one byte, 2 in all; a negative id is
				// sign-extended to a 10-byte varint, 11 bytes with its tag.
				if (id_ != 0) {
					output.writeInt32(1, id_);
				}
				// 1000 needs two varint bytes because it is below 16384, so with tag 16 the field
				// costs 3.
				if (lastUpdatedAt_ != 0L) {
					output.writeInt64(2, lastUpdatedAt_);
				}
			}

			@Override
			public int getSerializedSize() {
				int size = memoizedSerializedSize;
				if (size == -1) {
					size = 0;
					if (id_ != 0) {
						size += CodedOutputStream
								.computeInt32Size(1, id_);
					}
					if (lastUpdatedAt_ != 0L) {
						size += CodedOutputStream
								.computeInt64Size(2, lastUpdatedAt_);
					}
					memoizedSerializedSize = size;
				}
				return size;
			}

			public static Card parseFrom(
					ByteString data)
					throws InvalidProtocolBufferException {
				return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
			}

			public static Card parseFrom(
					ByteString data,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
			}

			public static Card parseFrom(byte[] data)
					throws InvalidProtocolBufferException {
				return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
			}

			public static Card parseFrom(
					byte[] data,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
			}

			public static Card parseFrom(InputStream input)
					throws IOException {
				return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
			}

			public static Card parseFrom(
					InputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
			}

			public static Card parseDelimitedFrom(InputStream input)
					throws IOException {
				return parseDelimitedFrom(DEFAULT_INSTANCE, input);
			}

			public static Card parseDelimitedFrom(
					InputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
			}

			public static Card parseFrom(
					CodedInputStream input)
					throws IOException {
				return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
			}

			public static Card parseFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
			}

			public static Builder newBuilder() {
				return DEFAULT_INSTANCE.toBuilder();
			}

			public static Builder newBuilder(Card prototype) {
				return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
			}

			// Lite runtime entry point for building, merging, parsing and visiting.
			@Override
			protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
				Object o = this;
				switch (method) {
					case NEW_MUTABLE_INSTANCE:
						o = new Card();
						break;
					case IS_INITIALIZED:
						o = DEFAULT_INSTANCE;
						break;
					case MAKE_IMMUTABLE:
						o = null;
						break;
					case NEW_BUILDER:
						o = new Builder();
						break;
					case VISIT: {
						GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
						Card other = (Card) arg1;
						// Zero counts as unset for both fields; under the merge visitor, other's
						// nonzero values overwrite this card's.
						id_ = visitor.visitInt(id_ != 0, id_, other.id_ != 0, other.id_);
						lastUpdatedAt_ = visitor.visitLong(lastUpdatedAt_ != 0L, lastUpdatedAt_,
								other.lastUpdatedAt_ != 0L, other.lastUpdatedAt_);
						if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
						}
						break;
					}
					case MERGE_FROM_STREAM: {
						CodedInputStream input = (CodedInputStream) arg0;
						ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
						boolean done = false;
						while (!done) {
							try {
								int tag = input.readTag();
								switch (tag) {
									case 0:
										done = true;
										break;
									// Tag 8 is field 1 as a varint; tag 16 below is field 2 as a
									// varint (2 shifted left by 3).
									case 8: {
										id_ = input.readInt32();
										break;
									}
									case 16: {
										lastUpdatedAt_ = input.readInt64();
										break;
									}
									default: {
										if (!input.skipField(tag)) {
											done = true;
										}
										break;
									}
								}
							} catch (InvalidProtocolBufferException e) {
								throw new RuntimeException(e.setUnfinishedMessage(this));
							} catch (IOException e) {
								throw new RuntimeException(
										new InvalidProtocolBufferException(
												e.getMessage()).setUnfinishedMessage(this));
							}
						}
					}
					// fall through
					case GET_DEFAULT_INSTANCE:
						o = DEFAULT_INSTANCE;
						break;
					case GET_PARSER:
						if (PARSER == null) {
							synchronized (Card.class) {
								if (PARSER == null) {
									PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
								}
							}
						}
						o = PARSER;
						break;
					default:
						throw new UnsupportedOperationException();
				}
				return o;
			}

			public static Card getDefaultInstance() {
				return DEFAULT_INSTANCE;
			}

			public static Parser<Card> parser() {
				return DEFAULT_INSTANCE.getParserForType();
			}

			public static final class Builder extends
					GeneratedMessageLite.Builder<
							Card, Builder>
					implements
					CardOrBuilder {
				private Builder() {
					// Begins on the shared empty Card and copies it on the first change.
					super(DEFAULT_INSTANCE);
				}

				/**
				 * <code>optional int32 id = 1;</code>
				 */
				@Override
				public int getId() {
					return instance.getId();
				}

				/**
				 * <code>optional int32 id = 1;</code>
				 */
				public Builder setId(int value) {
					copyOnWrite();
					instance.setId(value);
					return this;
				}

				/**
				 * <code>optional int32 id = 1;</code>
				 */
				public Builder clearId() {
					copyOnWrite();
					instance.clearId();
					return this;
				}

				/**
				 * <code>optional int64 lastUpdatedAt = 2;</code>
				 */
				@Override
				public long getLastUpdatedAt() {
					return instance.getLastUpdatedAt();
				}

				/**
				 * <code>optional int64 lastUpdatedAt = 2;</code>
				 */
				public Builder setLastUpdatedAt(long value) {
					copyOnWrite();
					instance.setLastUpdatedAt(value);
					return this;
				}

				/**
				 * <code>optional int64 lastUpdatedAt = 2;</code>
				 */
				public Builder clearLastUpdatedAt() {
					copyOnWrite();
					instance.clearLastUpdatedAt();
					return this;
				}
			}
		}

		/**
		 * Read view shared by Card and its Builder; a nested type may be referenced before its
		 * declaration.
		 */
		public interface CardOrBuilder
				extends
				MessageLiteOrBuilder {

			/**
			 * <code>optional int32 id = 1;</code>
			 */
			int getId();

			/**
			 * <code>optional int64 lastUpdatedAt = 2;</code>
			 */
			long getLastUpdatedAt();
		}

		/**
		 * <code>optional int32 pageID = 1;</code>
		 */
		@Override
		public int getPageID() {
			return pageID_;
		}

		private void setPageID(int value) {
			pageID_ = value;
		}

		private void clearPageID() {
			pageID_ = 0;
		}

		@Override
		public List<Wire.PageUpdate.Card> getCardsList() {
			// Returns the stored list itself, not a copy; once MAKE_IMMUTABLE has frozen it, that
			// list no longer accepts changes.
			return cards_;
		}

		public List<? extends Wire.PageUpdate.CardOrBuilder>
		getCardsOrBuilderList() {
			// The same list, typed as the read view; every Card is a CardOrBuilder, so no
			// conversion is needed.
			return cards_;
		}

		@Override
		public int getCardsCount() {
			return cards_.size();
		}

		@Override
		public Wire.PageUpdate.Card getCards(int index) {
			// The index must lie in 0 to count minus 1; otherwise List.get throws
			// IndexOutOfBoundsException.
			return cards_.get(index);
		}

		public Wire.PageUpdate.CardOrBuilder getCardsOrBuilder(
				int index) {
			return cards_.get(index);
		}

		private void ensureCardsIsMutable() {
			// isModifiable is false for the shared empty list and for a list frozen by
			// makeImmutable; mutableCopy then makes an editable list with the same elements, so
			// the frozen one is never changed.
			if (!cards_.isModifiable()) {
				cards_ = GeneratedMessageLite.mutableCopy(cards_);
			}
		}

		private void setCards(
				int index, Wire.PageUpdate.Card value) {
			if (value == null) {
				throw new NullPointerException();
			}
			ensureCardsIsMutable();
			// Replaces the card at an existing index; it cannot grow the list.
			cards_.set(index, value);
		}

		private void setCards(
				int index, Wire.PageUpdate.Card.Builder builderForValue) {
			ensureCardsIsMutable();
			// No explicit null check here; a null builder fails at build() with
			// NullPointerException.
			cards_.set(index, builderForValue.build());
		}

		private void addCards(Wire.PageUpdate.Card value) {
			if (value == null) {
				throw new NullPointerException();
			}
			ensureCardsIsMutable();
			// Appends; writeTo emits cards in list order, so insertion order is the wire order.
			cards_.add(value);
		}

		private void addCards(
				int index, Wire.PageUpdate.Card value) {
			if (value == null) {
				throw new NullPointerException();
			}
			ensureCardsIsMutable();
			// Inserts and shifts later cards one place right; an index equal to the count appends.
			cards_.add(index, value);
		}

		private void addCards(
				Wire.PageUpdate.Card.Builder builderForValue) {
			ensureCardsIsMutable();
			cards_.add(builderForValue.build());
		}

		private void addCards(
				int index, Wire.PageUpdate.Card.Builder builderForValue) {
			ensureCardsIsMutable();
			cards_.add(index, builderForValue.build());
		}

		private void addAllCards(
				Iterable<? extends Wire.PageUpdate.Card> values) {
			ensureCardsIsMutable();
			// Appends the iterable's cards in iteration order after the existing ones.
			AbstractMessageLite.addAll(values, cards_);
		}

		private void clearCards() {
			// Replaces the list with the empty one instead of clearing in place, so a list
			// obtained earlier from getCardsList keeps its elements.
			cards_ = emptyProtobufList();
		}

		private void removeCards(int index) {
			ensureCardsIsMutable();
			// Removes the card and shifts later cards one place left.
			cards_.remove(index);
		}

		/**
		 * <code>optional int64 lastUpdatedAt = 3;</code>
		 */
		@Override
		public long getLastUpdatedAt() {
			return lastUpdatedAt_;
		}

		private void setLastUpdatedAt(long value) {
			lastUpdatedAt_ = value;
		}

		private void clearLastUpdatedAt() {
			lastUpdatedAt_ = 0L;
		}

		@Override
		public void writeTo(CodedOutputStream output)
				throws IOException {
			if (pageID_ != 0) {
				output.writeInt32(1, pageID_);
			}
			// Each card is written as its own field-2 entry, in list order; an empty list writes
			// nothing.
			for (int i = 0; i < cards_.size(); i++) {
				output.writeMessage(2, cards_.get(i));
			}
			if (lastUpdatedAt_ != 0L) {
				output.writeInt64(3, lastUpdatedAt_);
			}
		}

		@Override
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size == -1) {
				size = 0;
				if (pageID_ != 0) {
					size += CodedOutputStream
							.computeInt32Size(1, pageID_);
				}
				for (int i = 0; i < cards_.size(); i++) {
					// Worked example: two cards each with id 1 are 2 bytes each, so with tag and
					// length byte each entry costs 4 and the list adds 8; with pageID 3 (2 bytes)
					// the total is 10.
					size += CodedOutputStream
							.computeMessageSize(2, cards_.get(i));
				}
				if (lastUpdatedAt_ != 0L) {
					size += CodedOutputStream
							.computeInt64Size(3, lastUpdatedAt_);
				}
				memoizedSerializedSize = size;
			}
			return size;
		}

		public static PageUpdate parseFrom(
				ByteString data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static PageUpdate parseFrom(
				ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static PageUpdate parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
		}

		public static PageUpdate parseFrom(
				byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
		}

		public static PageUpdate parseFrom(InputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static PageUpdate parseFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static PageUpdate parseDelimitedFrom(InputStream input)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input);
		}

		public static PageUpdate parseDelimitedFrom(
				InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static PageUpdate parseFrom(
				CodedInputStream input)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
		}

		public static PageUpdate parseFrom(
				CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static Builder newBuilder(PageUpdate prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		// Lite runtime entry point for building, merging, parsing and visiting.
		@Override
		protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
			Object o = this;
			switch (method) {
				case NEW_MUTABLE_INSTANCE:
					o = new PageUpdate();
					break;
				case IS_INITIALIZED:
					o = DEFAULT_INSTANCE;
					break;
				case MAKE_IMMUTABLE:
					// Freezes the card list so a built message's list cannot change; the scalar
					// fields need nothing.
					cards_.makeImmutable();
					o = null;
					break;
				case NEW_BUILDER:
					o = new Builder();
					break;
				case VISIT: {
					GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
					PageUpdate other = (PageUpdate) arg1;
					// Nonzero counts as present, so a pageID of 0 in other leaves this one
					// unchanged.
					pageID_ = visitor.visitInt(pageID_ != 0, pageID_, other.pageID_ != 0, other.pageID_);
					// Under the merge visitor other's cards are appended after this message's own,
					// so merging updates with 2 and 3 cards yields 5, with no removal of
					// duplicates.
					cards_ = visitor.visitList(cards_, other.cards_);
					lastUpdatedAt_ = visitor.visitLong(lastUpdatedAt_ != 0L, lastUpdatedAt_,
							other.lastUpdatedAt_ != 0L, other.lastUpdatedAt_);
					if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
						bitField0_ |= other.bitField0_;
					}
					break;
				}
				case MERGE_FROM_STREAM: {
					CodedInputStream input = (CodedInputStream) arg0;
					ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
					boolean done = false;
					while (!done) {
						try {
							int tag = input.readTag();
							switch (tag) {
								case 0:
									done = true;
									break;
								case 8: {
									pageID_ = input.readInt32();
									break;
								}
								case 18: {
									// The first card read may find the frozen shared empty list,
									// so it is copied before anything is added.
									if (!cards_.isModifiable()) {
										cards_ =
												GeneratedMessageLite.mutableCopy(cards_);
									}
									// Each field-2 entry adds one card; a repeated id is kept as a
									// separate card.
									cards_.add(
											input.readMessage(Wire.PageUpdate.Card.parser(), extensionRegistry));
									break;
								}
								case 24: {
									// Tag 24 is field 3 as a varint (3 shifted left by 3).
									lastUpdatedAt_ = input.readInt64();
									break;
								}
								default: {
									if (!input.skipField(tag)) {
										done = true;
									}
									break;
								}
							}
						} catch (InvalidProtocolBufferException e) {
							throw new RuntimeException(e.setUnfinishedMessage(this));
						} catch (IOException e) {
							throw new RuntimeException(
									new InvalidProtocolBufferException(
											e.getMessage()).setUnfinishedMessage(this));
						}
					}
				}
				// fall through
				case GET_DEFAULT_INSTANCE:
					o = DEFAULT_INSTANCE;
					break;
				case GET_PARSER:
					if (PARSER == null) {
						synchronized (PageUpdate.class) {
							if (PARSER == null) {
								PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
							}
						}
					}
					o = PARSER;
					break;
				default:
					throw new UnsupportedOperationException();
			}
			return o;
		}

		public static PageUpdate getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static Parser<PageUpdate> parser() {
			return DEFAULT_INSTANCE.getParserForType();
		}

		public static final class Builder extends
				GeneratedMessageLite.Builder<
						PageUpdate, Builder>
				implements
				PageUpdateOrBuilder {
			private Builder() {
				super(DEFAULT_INSTANCE);
			}

			/**
			 * <code>optional int32 pageID = 1;</code>
			 */
			@Override
			public int getPageID() {
				return instance.getPageID();
			}

			/**
			 * <code>optional int32 pageID = 1;</code>
			 */
			public Builder setPageID(int value) {
				copyOnWrite();
				instance.setPageID(value);
				return this;
			}

			/**
			 * <code>optional int32 pageID = 1;</code>
			 */
			public Builder clearPageID() {
				copyOnWrite();
				instance.clearPageID();
				return this;
			}

			@Override
			public List<Wire.PageUpdate.Card> getCardsList() {
				// Wraps the instance's list read-only, so builder callers must go through
				// addCards, setCards and removeCards, which copy on write.
				return Collections.unmodifiableList(instance.getCardsList());
			}

			@Override
			public int getCardsCount() {
				return instance.getCardsCount();
			}

			@Override
			public Wire.PageUpdate.Card getCards(int index) {
				return instance.getCards(index);
			}

			public Builder setCards(
					int index, Wire.PageUpdate.Card value) {
				copyOnWrite();
				instance.setCards(index, value);
				return this;
			}

			public Builder setCards(
					int index, Wire.PageUpdate.Card.Builder builderForValue) {
				copyOnWrite();
				instance.setCards(index, builderForValue);
				return this;
			}

			public Builder addCards(Wire.PageUpdate.Card value) {
				copyOnWrite();
				instance.addCards(value);
				return this;
			}

			public Builder addCards(
					int index, Wire.PageUpdate.Card value) {
				copyOnWrite();
				instance.addCards(index, value);
				return this;
			}

			public Builder addCards(
					Wire.PageUpdate.Card.Builder builderForValue) {
				copyOnWrite();
				instance.addCards(builderForValue);
				return this;
			}

			public Builder addCards(
					int index, Wire.PageUpdate.Card.Builder builderForValue) {
				copyOnWrite();
				instance.addCards(index, builderForValue);
				return this;
			}

			public Builder addAllCards(
					Iterable<? extends Wire.PageUpdate.Card> values) {
				// Copy first so appending does not touch a list shared with a built message.
				copyOnWrite();
				instance.addAllCards(values);
				return this;
			}

			public Builder clearCards() {
				// Replaces the copied instance's list with the empty one.
				copyOnWrite();
				instance.clearCards();
				return this;
			}

			public Builder removeCards(int index) {
				copyOnWrite();
				instance.removeCards(index);
				return this;
			}

			/**
			 * <code>optional int64 lastUpdatedAt = 3;</code>
			 */
			@Override
			public long getLastUpdatedAt() {
				return instance.getLastUpdatedAt();
			}

			/**
			 * <code>optional int64 lastUpdatedAt = 3;</code>
			 */
			public Builder setLastUpdatedAt(long value) {
				copyOnWrite();
				instance.setLastUpdatedAt(value);
				return this;
			}

			/**
			 * <code>optional int64 lastUpdatedAt = 3;</code>
			 */
			public Builder clearLastUpdatedAt() {
				copyOnWrite();
				instance.clearLastUpdatedAt();
				return this;
			}
		}
	}

	/**
	 * <pre>
	 * 消息类型
	 * </pre>
	 */
	public enum DataType
			implements Internal.EnumLite {
		/**
		 * <code>PAGE_UPDATE = 0;</code>
		 */
		PAGE_UPDATE(0),
		/**
		 * <code>PAGE_UPDATE_REPLY = 1;</code>
		 */
		PAGE_UPDATE_REPLY(1),
		/**
		 * Placeholder for numbers outside 0 and 1; forNumber does not return it, and Data.getType
		 * substitutes it when forNumber gives null.
		 */
		UNRECOGNIZED(-1),
		;

		/**
		 * <code>PAGE_UPDATE_REPLY = 1;</code>
		 */
		public static final int PAGE_UPDATE_REPLY_VALUE = 1;
		/**
		 * <code>PAGE_UPDATE = 0;</code>
		 */
		public static final int PAGE_UPDATE_VALUE = 0;

		/**
		 * Lookup object mapping wire numbers to constants; it delegates to forNumber, so unknown
		 * numbers map to null.
		 */
		private static final Internal.EnumLiteMap<DataType>
				internalValueMap =
				new Internal.EnumLiteMap<DataType>() {
					@Override
					public DataType findValueByNumber(int number) {
						return DataType.forNumber(number);
					}
				};

		private final int value;

		@Override
		public final int getNumber() {
			// Returns the constant's wire number; for UNRECOGNIZED that is -1.
			return value;
		}

		/**
		 * @deprecated Use {@link #forNumber(int)} instead.
		 */
		@Deprecated
		public static DataType valueOf(int value) {
			return forNumber(value);
		}

		/**
		 * Only 0 and 1 are mapped; every other number, including -1, gives null.
		 */
		public static DataType forNumber(int value) {
			switch (value) {
				case 0:
					return PAGE_UPDATE;
				case 1:
					return PAGE_UPDATE_REPLY;
				default:
					return null;
			}
		}

		public static Internal.EnumLiteMap<DataType>
		internalGetValueMap() {
			return internalValueMap;
		}

		/**
		 * Each constant keeps its wire number, which getNumber returns unchanged.
		 */
		DataType(int value) {
			this.value = value;
		}
	}
}
