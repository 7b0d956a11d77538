package app.buffer;

/**
<div class="libDoc">
<h1>Buffer view interface</h1>
<div class="intro">The readable view
to byte[] buffers.
</div>
</div>
*/
public interface BufferView extends ReadableByteBuffer {}
